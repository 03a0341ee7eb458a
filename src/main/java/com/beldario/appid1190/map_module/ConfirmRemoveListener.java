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
		// The row is deleted first, while routeStack[index] still names the stop being removed.
		owner.outer.removeFromRoute(owner.outer.routeStack[owner.index]);
		// Keeps every other id in order: [a, b, c] with index 1 becomes [a, c]. The array is sized
		// for exactly one removal.
		String[] newStack = new String[owner.outer.routeStack.length-1];
		int newStackIndex=0;
		for (int i = 0; i < owner.outer.routeStack.length; i++) {
			String value=owner.outer.routeStack[i];
			Log.d(owner.outer.TAG, "i= "+i);
			Log.d(owner.outer.TAG, "value= "+value);
			if (!value.equals(owner.outer.routeStack[owner.index])) {
				Log.d(owner.outer.TAG, "new i= "+i);
				Log.d(owner.outer.TAG, "new value= "+value);
				newStack[newStackIndex]=value;
				newStackIndex++;
			}
		}
		owner.outer.routeStack=newStack;
		// Rewrites my_order so the remaining stops run 0 to n-1 without gaps.
		owner.outer.saveRouteOrder(owner.view, owner.map);
		owner.outer.collectStackIds();
		((RouteMapActivity) owner.outer.activity).recalculateDistances();
	}

}
