package com.beldario.appid1190.map_module;

import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {
	
	final AddressSearchFragment fragment;
    
	AddressTextWatcher(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	public void afterTextChanged(Editable arg0) {
		
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	
	}

	public void onTextChanged(CharSequence s, int arg1,
							int arg2, int arg3) {
		fragment.query = s.toString();
		
		if(fragment.query.length() == 6) {	            		
    		fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search by name", fragment.query, null).build());
    	}
		
		if(fragment.query.length() > 3) {
			if(fragment.offlineCheckBox.isChecked()) {
				fragment.searchOffline();
			} else {
				fragment.searchOnline();
			}
		}
	} 
}
