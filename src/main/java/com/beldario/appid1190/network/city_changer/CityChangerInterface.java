/*
 * Declares a Retrofit endpoint that fetches a city list as a raw, unparsed HTTP response.
 */
package com.beldario.appid1190.network.city_changer;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CityChangerInterface {

    @GET("/appsRelations/api/getList/module/35561/v/1/")
    public Response getCityList(@Query("lang") String lang);
}
