package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final InfoWindowHelper owner;

	ShareClickListener(InfoWindowHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "info window", "share press", null).build());
		
		Intent sendIntent = new Intent();
	      sendIntent.setAction(Intent.ACTION_SEND);
	      // Shares plain text such as "name (lat, lon)". A missing key shows as "null" in the
	      // text.
	      sendIntent.putExtra(Intent.EXTRA_TEXT, (String)owner.markerData.get("name")+" ("+(String)owner.markerData.get("latitude")+", "+(String)owner.markerData.get("longitude")+")");
	      sendIntent.setType("text/plain");
	      owner.activity.startActivity(sendIntent);
	}

}
