/*
 * Editor action handler for an address search field. When the keyboard reports its Done action, it
 * hides the soft keyboard through the fragment's activity and marks the event as consumed; any
 * other action is left unhandled.
 */
package com.beldario.appid1190.map_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Close keyboard if user is done typing
 */
class AddressEditorActionListener implements TextView.OnEditorActionListener {

	final AddressSearchFragment fragment;
    
	AddressEditorActionListener(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
	
    public boolean onEditorAction(TextView v, int actionId,
    		KeyEvent event) {
        boolean handled = false;
        
        if (actionId == EditorInfo.IME_ACTION_DONE) {
        	InputMethodManager imm = (InputMethodManager)
	    		fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(fragment.activity.getCurrentFocus().getWindowToken(), 0);
	    	
            handled = true;
        }
        // Returning false for other actions lets the system apply its default handling for them.
        return handled;
    }
}
