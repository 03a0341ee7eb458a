/*
 * Configures a Retrofit-backed RoboSpice service against the same flight API host as
 * FlightsGetResultsService. It supplies no cache manager and no converter of its own, and it
 * registers no Retrofit interface.
 */
package com.beldario.appid1190.network;

import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.retrofit.RetrofitSpiceService;

import retrofit.converter.Converter;

public class FlightsGetResultMyService extends RetrofitSpiceService {
    private static final String BASE_URL = "http://api.travelpayouts.com";

    @Override
    public CacheManager createCacheManager(Application application) {
        // Returns no cache manager.
        return null;
    }

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    protected Converter createConverter() {
        // Returns no converter.
        return null;
    }
}
