/*
 * Handles the edit button on a favorite row. It sends an edit event when the adapter has a
 * BaseMapActivity, then opens AddUserPointActivity with the point's id from its item map, the same
 * screen a press on the description opens.
 */
package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;

class MarkerEditClickListener implements View.OnClickListener {

    final FavoriteMarkersAdapter adapter;
    final HashMap<String, String> item;

    MarkerEditClickListener(FavoriteMarkersAdapter adapter, HashMap<String, String> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity != null) {
            adapter.activity.easyTracker.send(MapBuilder.createEvent("favorite map list", "edit button press", "", null).build());
        }
        Intent editIntent = new Intent(adapter.context, AddUserPointActivity.class);
        editIntent.putExtra("id", item.get("id"));
        adapter.context.startActivity(editIntent);
    }

}
