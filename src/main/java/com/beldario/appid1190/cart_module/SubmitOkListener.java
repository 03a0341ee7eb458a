/*
 * OK handler of the empty-field notice. It does nothing, so tapping it only closes the dialog.
 */
package com.beldario.appid1190.cart_module;

import android.content.DialogInterface;

class SubmitOkListener implements DialogInterface.OnClickListener {
	final SubmitClickListener parent;
	
	SubmitOkListener(SubmitClickListener p) {
		parent = p;
	}
	public void onClick(DialogInterface dialog, int id) {
		//do nothing
	}
}
