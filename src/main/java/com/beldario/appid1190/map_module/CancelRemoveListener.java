/*
 * Negative button of the remove-stop dialog: it does nothing, so the stop is kept and the dialog
 * simply closes.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener {

	final RemoveStopLongClickListener owner;

	CancelRemoveListener(RemoveStopLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
