/*
 * Dialog button handler that starts the fragment's online address search on click, whatever button
 * index the dialog reports.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class AddressDialogConfirmListener implements DialogInterface.OnClickListener {
	
    final AddressSearchFragment fragment;
    
    AddressDialogConfirmListener(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		fragment.searchOnline();
	}
}
