package com.beldario.appid1190.map_module;

import android.util.Log;

/** Waits up to six seconds for the offline map, then zooms to the route bounds */
class RouteRetryThread extends Thread {

	int ticks=0;
	final InfoWindowHelper outer;

	RouteRetryThread(InfoWindowHelper infoWindowHelper) {
		this.outer=infoWindowHelper;
	}

	@Override
	public void run() {
		// Polls once a second, at most six times, then zooms whether or not the map became ready.
		while (!outer.activity.offlineMapFragment.isMapReady() && ticks<6) {
			ticks++;
			// An interrupt only ends the current wait early; the loop keeps counting.
			try { sleep(1000); } catch (InterruptedException e) {}
			Log.d(outer.TAG, "x= "+ticks);
		}
		// Zooms to the area spanning the current position and the bound marker. The marker
		// coordinates must parse as doubles.
		outer.activity.offlineMapFragment.zoomToBounds(outer.myLatitude, outer.myLongitude, Double.valueOf(outer.markerData.get("latitude")), Double.valueOf(outer.markerData.get("longitude")));
		
	}

}
