/*
 * Reads a Retrofit response body as a String with StringConverter. It offers an instance form and
 * a static form with the same body.
 */
package com.beldario.appid1190.network;

import android.util.Log;

import java.io.IOException;

import retrofit.client.Response;
import retrofit.converter.ConversionException;

public class Helper {
    static final String LOG_TAG = "Network Helper";

    /**
     * Gives the same result as getBodyString but needs a Helper instance.
     */
    public String getMyBodyString(Response response) throws IOException {
        String bodyString;
        try {
            bodyString = new StringConverter().fromBody(response.getBody());
        } catch (ConversionException e) {
            Log.d(LOG_TAG, "ConversionException");
            bodyString = null;
        }

        return bodyString;
    }

    /**
     * Callers that handle a raw Response, such as the address search results, can pass its text to
     * a parser that takes a String.
     */
    static public String getBodyString(Response response) throws IOException {
        String bodyString;
        try {
            bodyString = new StringConverter().fromBody(response.getBody());
        } catch (ConversionException e) {
            Log.d(LOG_TAG, "ConversionException");
            bodyString = null;
        }

        return bodyString;
    }
}
