/*
 * Declares the Yandex geocode GET call with six String query parameters and returns the raw HTTP
 * response.
 */
package com.beldario.appid1190.network.address_search;

import retrofit.http.GET;
import retrofit.http.Query;

public interface AddressYandexSearchInterface {
    /**
     * The body comes back undecoded, so the caller must read the text and hand it to
     * YandexResultParser.
     */
    @GET("/1.x/")
    retrofit.client.Response geocode(@Query("geocode") String geocode, @Query("format") String format,
                        @Query("ll") String ll, @Query("spn") String spn,
                        @Query("lang") String lang, @Query("results") String results);
}
