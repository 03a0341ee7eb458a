/*
 * Wraps the main-menu call as a RoboSpice request that keeps the caller's app id and adds the
 * device language when it runs.
 */
package com.beldario.appid1190.network.start;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;

import retrofit.client.Response;

public class MainJsonRequest extends RetrofitSpiceRequest<Response, MainJsonInterface> {

    String appId;

    public MainJsonRequest(String appId) {
        super(Response.class, MainJsonInterface.class);
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() {
        String lang = Locale.getDefault().getLanguage();
        // The action is always "getMainMenu"; appId is sent exactly as the constructor received
        // it.
        return getService().getMainJson("getMainMenu", lang, appId);
    }
}
