package com.beldario.appid1190.flights;

import android.util.Log;

/**
 * Handles lookup responses and resends the request on failure.
 */
final class FlightsLookupListener implements com.octo.android.robospice.e.a.c_2<String> {
    final FlightsSearchActivity activity;
    int retryCount;

    FlightsLookupListener(FlightsSearchActivity activity) {
        this.activity = activity;
        this.retryCount = 3;
    }

    /**
     * A failure streak is resent at most three times. Any success resets the counter.
     */
    public void a(com.octo.android.robospice.c.a.e_2 spiceException) {
        Log.d("FlightsSearchActivity", "Request fail");

        if (retryCount != 0) {
            activity.sendLookupRequest();
            retryCount--;
        }
    }

    public void a(String str) {
        Log.d("FlightsSearchActivity", "Request success");
        retryCount = 3;

        org.b.a.a.b_2 parser = new org.b.a.a.b_2();
        // A null response does nothing.
        if (str != null) {
            try {
                Object json = parser.a(str);
                activity.onLookupResponse(json);
            } catch (org.b.a.a.c_2 e) {
                // Unparseable text triggers a resend without touching retryCount, so these resends
                // are not limited by it.
                activity.sendLookupRequest();
            }
        }
    }
}
