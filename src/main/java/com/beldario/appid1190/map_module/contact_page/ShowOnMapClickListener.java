/*
 * Opens the map screen centred on the shown object. It logs an event and copies the marker's
 * server_id, map_id and user_point into extras. It then chooses offline or online map mode from
 * stored preferences.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1190.map_module.MapActivity;

class ShowOnMapClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	ShowOnMapClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		this.contactPageFragment.tracker.send(MapBuilder.createEvent("contact page", "routing", "show on map press", null).build());
		Log.d("ContactPageFragment", "user_point= "
				+ this.contactPageFragment.activity.markers[this.contactPageFragment.position].properties.get("user_point"));
		Intent intent = new Intent(this.contactPageFragment.activity, MapActivity.class);
		intent.putExtra("server_id", 
				this.contactPageFragment.activity.markers[this.contactPageFragment.position].properties.get("server_id"));
		// The marker's map_id is passed under the key "url".
		intent.putExtra("url", 
				this.contactPageFragment.activity.markers[this.contactPageFragment.position].properties.get("map_id"));
		intent.putExtra("user_point", 
				this.contactPageFragment.activity.markers[this.contactPageFragment.position].properties.get("user_point"));
		int offlineMapAccess = this.contactPageFragment.preferences.loadIntPreferences("offline_map_access");
		String offlineMapPaid = this.contactPageFragment.preferences.loadStringPreferences("is_offline_map_paid");
		// Offline mode is chosen when the access flag is 1 or the paid flag string is "0". For
		// example, access 0 with paid "1" gives online_map, and access 0 with paid "0" gives
		// offline_map.
		if ((offlineMapAccess == 1) || (offlineMapPaid.equals("0"))) {
			intent.putExtra("map_trigger", "offline_map");
		}
		else {
			intent.putExtra("map_trigger", "online_map");
		}
		intent.putExtra("is_need_map_center", true);
		// setFlags replaces any flags already on the intent rather than adding to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		// Started from the fragment, not the activity, and no result is expected back.
		this.contactPageFragment.startActivity(intent);
	}
}
