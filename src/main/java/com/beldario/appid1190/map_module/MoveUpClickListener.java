/*
 * Moves a route stop one place earlier by swapping its id with the previous one in routeStack,
 * then saves the order and has the route activity recompute distances.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.map_module.route.RouteMapActivity;

class MoveUpClickListener implements View.OnClickListener {

	final InfoWindowHelper owner;
	final int index;
	final View view;
	final GoogleMap map;

	MoveUpClickListener(InfoWindowHelper infoWindowHelper, int order,
			View currentView, GoogleMap onlineMap) {
		this.owner=infoWindowHelper;
		this.index=order;
		this.view=currentView;
		this.map=onlineMap;
	}

	@Override
	public void onClick(View v) {
		// Index 0 is already first and cannot move up. Example: [a, b, c] at index 2 becomes [a,
		// c, b], saved as my_order c=1 and b=2.
		if (index>0) {
			String value=owner.routeStack[index-1];
			owner.routeStack[index-1]=owner.routeStack[index];
			owner.routeStack[index]=value;
			owner.saveRouteOrder(this.view, this.map);
			((RouteMapActivity) owner.activity).recalculateDistances();
		}
	}
	
}
