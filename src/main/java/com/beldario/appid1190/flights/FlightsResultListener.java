/*
 * Forwards the outcome of the results request to the activity: a success passes the loaded list to
 * onResultsLoaded, a failure calls onResultsFailed, and there is no retry here.
 */
package com.beldario.appid1190.flights;

import android.util.Log;

import com.beldario.appid1190.network.FlightsGetResultContributor;

public final class FlightsResultListener implements com.octo.android.robospice.request.listener.RequestListener<FlightsGetResultContributor.List> {
    final FlightsResultActivity activity;

    public FlightsResultListener(FlightsResultActivity activity) {
        this.activity = activity;
    }

    public void onRequestSuccess(FlightsGetResultContributor.List flightsList) {
        Log.d("FlightsResultActivity", "My Request success");
        activity.onResultsLoaded(flightsList);
    }

    public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
        Log.d("FlightsResultActivity", "My Request failed");
        activity.onResultsFailed();
    }
}
