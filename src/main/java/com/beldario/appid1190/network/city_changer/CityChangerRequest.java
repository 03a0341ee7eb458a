/*
 * Wraps the city-list call as a RoboSpice request whose network step reads the device language and
 * passes it to the endpoint.
 */
package com.beldario.appid1190.network.city_changer;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;

import retrofit.client.Response;

public class CityChangerRequest extends RetrofitSpiceRequest<Response, CityChangerInterface> {

    public CityChangerRequest() {
        super(Response.class, CityChangerInterface.class);
    }

    @Override
    public Response loadDataFromNetwork() {
        // Only the language part of the default locale is sent, e.g. "en" for en_US, without the
        // country.
        String lang = Locale.getDefault().getLanguage();
        return getService().getCityList(lang);
    }
}
