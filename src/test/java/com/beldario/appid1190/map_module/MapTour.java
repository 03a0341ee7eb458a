package com.beldario.appid1190.map_module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldario.appid1190.Host;

/** The start tour's steps on a category's map screen, which reach into the map package. */
public final class MapTour {

    private MapTour() {
    }

    /** Prints the list, sorts it the other way, prints it again, then opens the first point's info window. */
    public static void browse(MapActivity map) {
        System.out.println("LIST " + Host.texts(map.listView));
        map.sortButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("LIST, SORTED THE OTHER WAY " + Host.texts(map.listView));
        map.mapSwitchText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map.onlineMapFragment.onMarkerClick(map.onlineMapFragment.markers.get(0));
        System.out.println("INFO WINDOW " + Host.texts(map.mapController.infoWindowView));
    }
}
