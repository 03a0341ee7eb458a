/*
 * Records the tapped transport item (0 foot, 1 car) in the owning routing listener until the OK
 * button reads it.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;
import android.util.Log;

class TransportChoiceListener implements DialogInterface.OnClickListener {

	final RoutingClickListener owner;

	TransportChoiceListener(RoutingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d(owner.infoWindow.TAG, "i= "+which);
		owner.selectedTransport=which;
	}

}
