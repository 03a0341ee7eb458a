package com.beldario.appid1190.flights;

import android.util.Log;

/**
 * Handles search responses and resends the request on failure.
 */
final class FlightsSearchListener implements com.octo.android.robospice.request.listener.RequestListener<String> {
    int retryCount;
    final FlightsSearchActivity activity;

    FlightsSearchListener(FlightsSearchActivity activity) {
        this.activity = activity;
        this.retryCount = 3;
    }

    /**
     * A failure streak is resent at most three times. Any parsed answer resets the counter.
     */
    public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
        Log.d("FlightsSearchActivity", "Request fail");

        if (retryCount != 0) {
            activity.sendSearchRequest();
            retryCount--;
        }
    }

    public void onRequestSuccess(String result) {

        Log.d("FlightsSearchActivity", "Request success");

        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();

        // A null result does nothing.
        if (result != null) {
            try {
                Object json = parser.parse(result);
                retryCount = 3;
                activity.onSearchResponse(json);
            } catch (org.json.simple.parser.ParseException e) {
                // Unparseable text counts as a failure, so its resends are limited by retryCount too.
                onRequestFailure(null);
            }
        }
    }
}
