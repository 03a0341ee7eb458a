/*
 * Sets up the RoboSpice service that runs city-list requests. It points Retrofit at a fixed host,
 * puts a TimeoutConnectionClient on the adapter builder, and registers CityChangerInterface when
 * the service is created.
 */
package com.beldario.appid1190.network.city_changer;

import com.beldario.appid1190.flights.TimeoutConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class CityChangerService extends RetrofitGsonSpiceService {

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder builder = super.createRestAdapterBuilder();
        // Changing the builder returned by super keeps the defaults it sets and replaces only the
        // HTTP client.
        builder.setClient(new TimeoutConnectionClient());
        return builder;
    }

    @Override
    protected String getServerUrl() {
        return "http://app.example";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration, requests typed with CityChangerInterface get no service proxy
        // from this service.
        addRetrofitInterface(CityChangerInterface.class);
    }
}
