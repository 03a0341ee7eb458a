/*
 * Starts routing by foot for item 0 and by car otherwise. It then resets the choice to 0, so the
 * next dialog from the same listener, which preselects foot, agrees with it.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class TransportConfirmListener implements DialogInterface.OnClickListener {

	final RoutingClickListener owner;

	TransportConfirmListener(RoutingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (owner.selectedTransport==0) {
			owner.infoWindow.startRouting(owner.preferences, "foot");
			owner.selectedTransport=0;
		} else {
			owner.infoWindow.startRouting(owner.preferences, "car");
			owner.selectedTransport=0;
		}
	}

}
