package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Follows the device position through the LocationManager of the given activity: every enabled
 * provider reports to it until stop() or pause(), resume() starts the reports again.
 */
public class LocationTracker implements LocationListener {

    final String tag;
    final LocationManager locationManager;
    private Location location;

    public LocationTracker(Activity activity, String trackingName) {
        tag = "LocationTracker" + trackingName;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        resume();
    }

    /**
     * The newest reported position, or the last known one when nothing was reported yet; null
     * when neither exists.
     */
    public Location getLocation() {
        if (location == null) {
            return getLastLocation();
        }
        return location;
    }

    /**
     * The most recent last known position among the enabled providers, or null.
     */
    public Location getLastLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            Log.d(tag, "no location permission", e);
        }
        return best;
    }

    public void resume() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        } catch (SecurityException e) {
            Log.d(tag, "no location permission", e);
        }
    }

    public void pause() {
        stop();
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
