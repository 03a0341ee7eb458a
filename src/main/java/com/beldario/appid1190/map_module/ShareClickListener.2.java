package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/**
 * Shares a marker as plain text in the form "name (lat, lng)". A null field is written as the word
 * null.
 */
class ShareClickListener implements View.OnClickListener {
    final HashMap item;
    final MarkersAdapter adapter;


    ShareClickListener(MarkersAdapter markersAdapter, HashMap map) {
        adapter = markersAdapter;
        item = map;
    }

    @Override
    public void onClick(View v) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String latitude, longitude, name;
        name = (String) item.get("name");
        latitude = (String) item.get("latitude");
        longitude = (String) item.get("longitude");

        sendIntent.putExtra(Intent.EXTRA_TEXT, name
                + " (" + latitude + ", " + longitude + ")");
        sendIntent.setType("text/plain");
        // Started from the adapter's context, so that context has to be able to start activities.
        adapter.context.startActivity(sendIntent);
    }
}
