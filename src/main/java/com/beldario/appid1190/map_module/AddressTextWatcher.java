/*
 * Text watcher that stores each changed text as the fragment's query. Once the text is longer than
 * three characters, it runs the offline search if the offline box is checked and the online search
 * otherwise.
 */
package com.beldario.appid1190.map_module;

import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {
	
	final AddressSearchFragment fragment;
    
	AddressTextWatcher(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	}

	public void onTextChanged(CharSequence s, int start,
							int before, int count) {
		fragment.query = s.toString();
		
		// The query goes to analytics only when it is exactly six characters long, not on every
		// keystroke.
		if(fragment.query.length() == 6) {	            		
    		fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search by name", fragment.query, null).build());
    	}
		
		// Texts of up to three characters start no search; typing "main" first searches at its
		// fourth letter.
		if(fragment.query.length() > 3) {
			if(fragment.offlineCheckBox.isChecked()) {
				fragment.searchOffline();
			} else {
				fragment.searchOnline();
			}
		}
	} 
}
