package com.beldario.appid1190.flights;

import android.util.Log;

import com.beldario.appid1190.network.FlightsGetResultContributor;

/**
 * Passes the outcome of the results request to the activity.
 */
public final class FlightsResultListener implements com.octo.android.robospice.e.a.c_2<FlightsGetResultContributor.List> {
    final FlightsResultActivity activity;

    public FlightsResultListener(FlightsResultActivity activity) {
        this.activity = activity;
    }

    /**
     * On success, hands the list to onResultsLoaded.
     */
    public void a(FlightsGetResultContributor.List flightsList) {
        Log.d("FlightsResultActivity", "My Request success");
        activity.onResultsLoaded(flightsList);
    }

    /**
     * On failure, calls onResultsFailed with no retry.
     */
    public void a(com.octo.android.robospice.c.a.e_2 spiceException) {
        Log.d("FlightsResultActivity", "My Request failed");
        activity.onResultsFailed();
    }
}
