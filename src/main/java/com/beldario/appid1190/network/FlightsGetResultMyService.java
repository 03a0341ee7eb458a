package com.beldario.appid1190.network;

import android.app.Application;

import com.octo.android.robospice.f.b_2;

import retrofit.converter.Converter;

public class FlightsGetResultMyService extends b_2 {
    private static final String BASE_URL = "http://api.travelpayouts.com";

    @Override
    public com.octo.android.robospice.c.b_2 createCacheManager(Application application) {
        return null;
    }

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    protected Converter createConverter() {
        return null;
    }
}
