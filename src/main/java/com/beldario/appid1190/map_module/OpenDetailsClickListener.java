/*
 * Handles a tap on the info window's item row. On the favourite route map it returns the marker's
 * coordinates, as floats, and its server id to the caller with RESULT_OK and finishes. On any
 * other map it logs an analytics event and asks the activity to open the marker's contact page.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beldario.appid1190.map_module.route.FavoriteRouteMapActivity;

class OpenDetailsClickListener implements View.OnClickListener {

	final InfoWindowHelper owner;

	OpenDetailsClickListener(InfoWindowHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.activity instanceof FavoriteRouteMapActivity) {
			Intent intent = new Intent();	
			intent.putExtra("latitude", Float.valueOf(owner.markerData.get("latitude")));
			intent.putExtra("longitude", Float.valueOf(owner.markerData.get("longitude")));
			intent.putExtra("search_server_id", owner.markerData.get("server_id"));
			owner.activity.setResult(Activity.RESULT_OK, intent);
			owner.activity.finish();
		} else {
			owner.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "info window", "open details press", null).build());
			
			owner.activity.openContactPage(owner.markerData);
		}
		
	}

}
