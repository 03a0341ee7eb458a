/*
 * OK button of the already-in-route dialog; it does nothing, so pressing it only closes the
 * dialog.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

	final AddToRouteClickListener owner;

	NoOpDialogListener(AddToRouteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
