/*
 * Click handler that logs an offline-check analytics event and selects the offline box. It
 * unchecks the online box and whitens it, then checks the offline box and tints it lavender, so
 * the two boxes behave like a radio pair.
 */
package com.beldario.appid1190.map_module;

import android.graphics.Color;
import android.view.View;

import com.beldario.appid1190.R;

class AddressOfflineCheckListener implements View.OnClickListener {

	final AddressSearchFragment fragment;
    
	AddressOfflineCheckListener(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
    
    public void onClick(View v) {
    	fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search", "offline check", null).build());
    	
		fragment.onlineCheckBox.setChecked(false);
		fragment.offlineCheckBox.setBackgroundColor(fragment.getResources().getColor(R.color.Lavender));
		fragment.onlineCheckBox.setBackgroundColor(Color.WHITE);
		fragment.offlineCheckBox.setChecked(true);
	}
}
