/*
 * Declares a Retrofit GET on /api.php that returns the raw HTTP response, with action, language
 * and app id sent as query parameters.
 */
package com.beldario.appid1190.network.start;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MainJsonInterface {

    @GET("/api.php")
    public Response getMainJson(
            @Query("action") String action,
            @Query("lang") String lang,
            @Query("appId") String appId);
}
