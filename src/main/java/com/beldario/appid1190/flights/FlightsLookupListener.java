package com.beldario.appid1190.flights;

import android.util.Log;

/**
 * Handles lookup responses and resends the request on failure.
 */
final class FlightsLookupListener implements com.octo.android.robospice.request.listener.RequestListener<String> {
    final FlightsSearchActivity activity;
    int retryCount;

    FlightsLookupListener(FlightsSearchActivity activity) {
        this.activity = activity;
        this.retryCount = 3;
    }

    /**
     * A failure streak is resent at most three times. Any parsed answer resets the counter.
     */
    public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
        Log.d("FlightsSearchActivity", "Request fail");

        if (retryCount != 0) {
            activity.sendLookupRequest();
            retryCount--;
        }
    }

    public void onRequestSuccess(String response) {
        Log.d("FlightsSearchActivity", "Request success");

        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
        // A null response does nothing.
        if (response != null) {
            try {
                Object json = parser.parse(response);
                retryCount = 3;
                activity.onLookupResponse(json);
            } catch (org.json.simple.parser.ParseException e) {
                // Unparseable text counts as a failure, so its resends are limited by retryCount too.
                onRequestFailure(null);
            }
        }
    }
}
