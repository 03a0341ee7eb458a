/*
 * Handles a press on a favorite row's no-route label. It sends an analytics event when the adapter
 * has a BaseMapActivity, then opens the route picker for the point's server_id through
 * openRouteActivity, whose result goes back to the hosting activity.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;

class MarkerAddPointClickListener implements View.OnClickListener {

    final FavoriteMarkersAdapter adapter;
    final HashMap<String, String> markerTag;

    MarkerAddPointClickListener(FavoriteMarkersAdapter adapter, HashMap<String, String> markerTag) {
        this.adapter = adapter;
        this.markerTag = markerTag;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity != null) {
            adapter.activity.easyTracker.send(MapBuilder.createEvent("favorite map list", "add point to route", "loads", null).build());
        }
        adapter.openRouteActivity(markerTag.get("server_id"));
    }

}
