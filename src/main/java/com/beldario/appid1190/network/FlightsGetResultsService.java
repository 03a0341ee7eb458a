/*
 * Hosts the Retrofit interface for flight results in a RoboSpice service that decodes responses
 * with Gson. On creation it registers FlightsGetResultInterface so requests can reach it through
 * getService(). Every call goes through a TimeoutConnectionClient set on the RestAdapter builder.
 */
package com.beldario.appid1190.network;

import com.beldario.appid1190.flights.TimeoutConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class FlightsGetResultsService extends RetrofitGsonSpiceService {
    private static final String BASE_URL = "http://api.travelpayouts.com";

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    public void onCreate() {
        // The superclass setup must run first, before the interface is added.
        super.onCreate();
        addRetrofitInterface(FlightsGetResultInterface.class);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        // Keeps the superclass builder's settings, which include the server URL and the Gson
        // converter, and only swaps the HTTP client.
        RestAdapter.Builder builder =  super.createRestAdapterBuilder();
        builder.setClient(new TimeoutConnectionClient());
        return builder;
    }
}
