/*
 * Negative-button handler of the amount dialog: it cancels the dialog and leaves the stored amount
 * unchanged.
 */
package com.beldario.appid1190.cart_module;

import android.content.DialogInterface;

class AmountCancelListener implements DialogInterface.OnClickListener {
	final AmountClickListener parent;
	
	AmountCancelListener(AmountClickListener p) {
		parent = p;
	}
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
