package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/**
 * Shares a marker as plain text in the form "name (lat, lng)". A null field is written as the word
 * null. Built either for the info window (owner) or for a row of MarkersAdapter (adapter, item).
 */
class ShareClickListener implements View.OnClickListener {

	final InfoWindowHelper owner;
	final HashMap<String, String> item;
	final MarkersAdapter adapter;

	ShareClickListener(InfoWindowHelper owner) {
		this.owner = owner;
		this.item = null;
		this.adapter = null;
	}

	ShareClickListener(MarkersAdapter markersAdapter, HashMap<String, String> map) {
		this.owner = null;
		adapter = markersAdapter;
		item = map;
	}

	@Override
	public void onClick(View v) {
		if (owner != null) {
			owner.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "info window", "share press", null).build());
			
			Intent sendIntent = new Intent();
		      sendIntent.setAction(Intent.ACTION_SEND);
		      // Shares plain text such as "name (lat, lon)". A missing key shows as "null" in the
		      // text.
		      sendIntent.putExtra(Intent.EXTRA_TEXT, owner.markerData.get("name")+" ("+owner.markerData.get("latitude")+", "+owner.markerData.get("longitude")+")");
		      sendIntent.setType("text/plain");
		      owner.activity.startActivity(sendIntent);
		      return;
		}

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String latitude, longitude, name;
        name = item.get("name");
        latitude = item.get("latitude");
        longitude = item.get("longitude");

        sendIntent.putExtra(Intent.EXTRA_TEXT, name
                + " (" + latitude + ", " + longitude + ")");
        sendIntent.setType("text/plain");
        // Started from the adapter's context, so that context has to be able to start activities.
        adapter.context.startActivity(sendIntent);
	}

}
