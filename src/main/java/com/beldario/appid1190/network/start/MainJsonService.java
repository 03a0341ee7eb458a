/*
 * Sets up the RoboSpice service that runs main-JSON requests. It mirrors CityChangerService on a
 * different host: the same TimeoutConnectionClient override, with MainJsonInterface registered on
 * creation.
 */
package com.beldario.appid1190.network.start;

import com.beldario.appid1190.flights.TimeoutConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class MainJsonService extends RetrofitGsonSpiceService {

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder builder = super.createRestAdapterBuilder();
        builder.setClient(new TimeoutConnectionClient());
        return builder;
    }

    @Override
    protected String getServerUrl() {
        // Relative @GET paths such as /api.php are resolved against this base URL.
        return "http://data.app.example";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(MainJsonInterface.class);
    }
}
