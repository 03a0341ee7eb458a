/*
 * Opens the route linked to a favorite row. As the adapter builds it, item is the route-point row
 * and routeRow holds the matching route rows. After an analytics event, the map_id from item and
 * the first route's name are passed to openRouteChooser.
 */
package com.beldario.appid1190.map_module;

import android.util.SparseArray;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;

class MarkerRouteClickListener implements View.OnClickListener {

    final FavoriteMarkersAdapter adapter;
    final HashMap<String, String> item;
    final SparseArray<HashMap<String, String>> routeRow;

    MarkerRouteClickListener(FavoriteMarkersAdapter adapter, HashMap<String, String> item, SparseArray<HashMap<String, String>> routeRow) {
        this.adapter = adapter;
        this.item = item;
        this.routeRow = routeRow;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity != null) {
            adapter.activity.easyTracker.send(MapBuilder.createEvent("favorite map list", "open route", "loads", null).build());
        }
        adapter.openRouteChooser(item.get("map_id"), routeRow.get(0).get("name"));
    }

}
