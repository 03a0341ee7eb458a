/*
 * A mapsforge marker that holds one point's row. When a tap lands inside its bitmap, it opens the
 * owner activity's info window.
 */
package com.beldario.appid1190.map_module;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.overlay.Marker;

import java.util.HashMap;

/**
 * A point on the vector offline map; a tap on it shows the point's info window.
 */
class PointMarker extends Marker {

    final HashMap<String, String> data;
    final OfflineMapFragment owner;

    PointMarker(LatLong position, Bitmap icon, HashMap<String, String> data, OfflineMapFragment owner) {
        // The vertical offset of minus half the icon height lifts the bitmap so its bottom edge
        // sits on the position; a 40 px icon is moved up by 20 px.
        super(position, icon, 0, -icon.getHeight() / 2);
        this.data = data;
        this.owner = owner;
    }

    @Override
    public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
        // True consumes the tap; false lets the layers below handle it.
        if (contains(layerXY, tapXY)) {
            // No Google map on this screen, so null is passed.
            owner.activity.showMarkerInfo(data, owner.activity.mainLayout, owner.mapView, null);
            return true;
        }
        return false;
    }
}
