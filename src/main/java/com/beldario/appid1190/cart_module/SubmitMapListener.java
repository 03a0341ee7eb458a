/*
 * OK handler of the missing-parameters dialog: it starts MapActivity from the checkout activity,
 * and the dialog then closes as alert buttons do by default.
 */
package com.beldario.appid1190.cart_module;

import android.content.DialogInterface;
import android.content.Intent;

import com.beldario.appid1190.map_module.MapActivity;

class SubmitMapListener implements DialogInterface.OnClickListener {
		final SubmitClickListener parent;
		
		SubmitMapListener(SubmitClickListener p) {
			parent = p;
		}
		public void onClick(DialogInterface dialog, int id) {
			Intent mapIntent = new Intent(parent.activity, MapActivity.class);
			parent.activity.startActivity(mapIntent);
		}
}
