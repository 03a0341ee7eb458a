/*
 * Wraps one Bing location lookup as a RoboSpice request whose result is the undecoded Retrofit
 * Response.
 */
package com.beldario.appid1190.network.address_search;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class AddressBingSearchRequest extends RetrofitSpiceRequest<retrofit.client.Response, AddressBingSearchInterface> {

    String query;

    /**
     * The query text is stored here and sent as the query parameter when the request runs.
     */
    public AddressBingSearchRequest(String query) {
        super(retrofit.client.Response.class, AddressBingSearchInterface.class);
        this.query = query;
    }

    @Override
    public retrofit.client.Response loadDataFromNetwork() {
        // Sends the fixed key string and "2" as the maxResults value with each lookup.
        return getService().searchLocations(query, "YOUR_BING_MAPS_KEY", "2");
    }
}
