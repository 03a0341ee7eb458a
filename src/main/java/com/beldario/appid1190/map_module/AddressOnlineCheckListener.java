/*
 * Click handler that logs an online-check analytics event and selects the online box. It checks
 * the online box and tints it lavender, then whitens the offline box and unchecks it, so the two
 * boxes behave like a radio pair.
 */
package com.beldario.appid1190.map_module;

import android.graphics.Color;
import android.view.View;

import com.beldario.appid1190.R;

class AddressOnlineCheckListener implements View.OnClickListener {
	
	final AddressSearchFragment fragment;
    
	AddressOnlineCheckListener(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
    
    public void onClick(View v) {
    	fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search", "online check", null).build());
    	
		fragment.onlineCheckBox.setChecked(true);
		fragment.onlineCheckBox.setBackgroundColor(fragment.getResources().getColor(R.color.Lavender));
		fragment.offlineCheckBox.setBackgroundColor(Color.WHITE);
		fragment.offlineCheckBox.setChecked(false);
	}
}
