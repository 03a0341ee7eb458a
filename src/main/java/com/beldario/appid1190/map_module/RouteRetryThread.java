package com.beldario.appid1190.map_module;

import android.util.Log;

/** Waits up to six seconds for the offline map, then zooms to the route bounds */
class RouteRetryThread extends Thread {

	int ticks=0;
	final InfoWindowHelper owner;

	RouteRetryThread(InfoWindowHelper infoWindowHelper) {
		this.owner=infoWindowHelper;
	}

	@Override
	public void run() {
		// Polls once a second, at most six times, then zooms whether or not the map became ready.
		while (!owner.activity.offlineMapFragment.isMapReady() && ticks<6) {
			ticks++;
			// An interrupt only ends the current wait early; the loop keeps counting.
			try { sleep(1000); } catch (InterruptedException e) {}
			Log.d(owner.TAG, "x= "+ticks);
		}
		// Zooms to the area spanning the current position and the bound marker. The marker
		// coordinates must parse as doubles.
		owner.activity.offlineMapFragment.zoomToBounds(owner.myLatitude, owner.myLongitude, Double.valueOf(owner.markerData.get("latitude")), Double.valueOf(owner.markerData.get("longitude")));
		
	}

}
