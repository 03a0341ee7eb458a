package com.beldario.appid1190.flights;

import android.util.Log;

/**
 * Handles search responses and resends the request on failure.
 */
final class FlightsSearchListener implements com.octo.android.robospice.e.a.c_2<String> {
    int retryCount;
    final FlightsSearchActivity activity;

    FlightsSearchListener(FlightsSearchActivity activity) {
        this.activity = activity;
        this.retryCount = 3;
    }

    /**
     * A failure streak is resent at most three times. Any success resets the counter.
     */
    public void a(com.octo.android.robospice.c.a.e_2 spiceException) {
        Log.d("FlightsSearchActivity", "Request fail");

        if (retryCount != 0) {
            activity.sendSearchRequest();
            retryCount--;
        }
    }

    public void a(String result) {

        Log.d("FlightsSearchActivity", "Request success");
        retryCount = 3;

        org.b.a.a.b_2 parser = new org.b.a.a.b_2();

        // A null result does nothing.
        if (result != null) {
            try {
                Object json = parser.a(result);
                activity.onSearchResponse(json);
            } catch (org.b.a.a.c_2 e) {
                // Unparseable text triggers a resend without touching retryCount, so these resends
                // are not limited by it.
                activity.sendSearchRequest();
            }
        }
    }
}
