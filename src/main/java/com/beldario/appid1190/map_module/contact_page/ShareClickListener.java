/*
 * Shares the shown object as plain text through any app that accepts ACTION_SEND, after logging an
 * analytics event.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class ShareClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	ShareClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		this.contactPageFragment.tracker.send(MapBuilder.createEvent("contact page", "share press", "share press", null).build());
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");
		// The text comes from the marker at position as "name (latitude, longitude)", for example
		// "Cafe (55.7, 37.6)". Position must be a valid index into markers, and Java string
		// joining prints any null entry as "null".
		intent.putExtra("android.intent.extra.TEXT", 
				this.contactPageFragment.activity.markers[this.contactPageFragment.position].properties.get("name") 
				+ " (" + this.contactPageFragment.activity.markers[this.contactPageFragment.position].properties.get("latitude") 
				+ ", " + this.contactPageFragment.activity.markers[this.contactPageFragment.position].properties.get("longitude") + ")");
				intent.setType("text/plain");
				this.contactPageFragment.activity.startActivity(intent);
	}
}
