/*
 * Dialog button handler that keeps a reference to an address search fragment but does nothing when
 * clicked.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class AddressDialogCancelListener implements DialogInterface.OnClickListener {
	
    final AddressSearchFragment fragment;
    
    AddressDialogCancelListener(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
