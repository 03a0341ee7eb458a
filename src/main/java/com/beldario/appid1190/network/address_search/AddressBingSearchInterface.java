/*
 * Declares the Bing locations lookup as a GET call that returns the raw HTTP response.
 */
package com.beldario.appid1190.network.address_search;

import retrofit.http.GET;
import retrofit.http.Query;

public interface AddressBingSearchInterface {
    /**
     * Returns the raw Response rather than a decoded object, so the caller reads the body text and
     * passes it to BingResultParser.
     */
    @GET("/REST/v1/Locations/")
    retrofit.client.Response searchLocations(@Query("query") String query,
                         @Query("key") String key,
                         @Query("maxResults") String maxResults);
}
