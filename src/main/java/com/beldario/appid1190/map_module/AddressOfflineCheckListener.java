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
    	fragment.tracker.a(com.google.b.a.a.ak.a("search", "address search", "offline check", null).a());
    	
		fragment.onlineCheckBox.setChecked(false);
		fragment.offlineCheckBox.setBackgroundColor(fragment.getResources().getColor(R.color.Lavender));
		fragment.onlineCheckBox.setBackgroundColor(Color.WHITE);
		fragment.offlineCheckBox.setChecked(true);
	}
}
