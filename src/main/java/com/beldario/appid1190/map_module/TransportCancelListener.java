/*
 * Cancel button of the transport dialog; it does nothing, so no routing starts and AlertDialog
 * closes itself.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class TransportCancelListener implements DialogInterface.OnClickListener {

	final RoutingClickListener owner;

	TransportCancelListener(RoutingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		
	}

}
