/*
 * Positive button of the remove-stop dialog. It deletes the stop's route point row and drops its
 * id from routeStack. It then writes the new positions as sort order, rebuilds the stack from
 * routeDays and has the route activity recompute distances.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;
import android.util.Log;

import com.beldario.appid1190.map_module.route.RouteMapActivity;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {

	final RemoveStopLongClickListener owner;

	ConfirmRemoveListener(RemoveStopLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.infoWindow.removeFromRoute(owner.infoWindow.routeStack[owner.index]);
		// The new array is one slot shorter, so the stack's ids must be distinct and exactly one
		// entry is skipped. The old array is replaced only after the loop, because each comparison
		// reads the removed id from it.
		String[] newStack = new String[owner.infoWindow.routeStack.length-1];
		int newStackIndex=0;
		for (int i = 0; i < owner.infoWindow.routeStack.length; i++) {
			String value=owner.infoWindow.routeStack[i];
			Log.d(owner.infoWindow.TAG, "i= "+i);
			Log.d(owner.infoWindow.TAG, "value= "+value);
			if (!value.equals(owner.infoWindow.routeStack[owner.index])) {
				Log.d(owner.infoWindow.TAG, "new i= "+i);
				Log.d(owner.infoWindow.TAG, "new value= "+value);
				newStack[newStackIndex]=value;
				newStackIndex++;
			}
		}
		owner.infoWindow.routeStack=newStack;
		owner.infoWindow.saveRouteOrder(owner.view, owner.map);
		owner.infoWindow.collectStackIds();
		((RouteMapActivity) owner.infoWindow.activity).recalculateDistances();
	}

}
