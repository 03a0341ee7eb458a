/*
 * Focus handler that clears the fragment's search results on any focus change, gained or lost
 * alike, as long as the search field is focusable in touch mode.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

class AddressFocusChangeListener implements View.OnFocusChangeListener {

	final AddressSearchFragment fragment;
    
	AddressFocusChangeListener(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
	
    public void onFocusChange(View v, boolean hasFocus) {
    	if(fragment.searchEdit.isFocusableInTouchMode()) {
	    	fragment.searchHelper.clearResults();
    	}
    }
}
