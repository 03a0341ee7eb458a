/*
 * Marker whose default click handler calls its own onDetach, adds the marker that
 * owner.createMarker builds from the clicked marker's data with true, stores it as the owner's
 * selectedMarker, turns off zoom controls, redraws and has the owner's info panel show that data.
 */
package com.beldario.appid1190.map_module;

import android.util.Log;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;

import java.util.HashMap;

public class DroidMarker extends Marker {
    HashMap<String,String> data;
    MapState owner;
    final String tag="DroidMarker";

    public DroidMarker(MapView mapView, HashMap<String,String> data, MapState owner) {
        super(mapView);
        this.data = data;
        this.owner = owner;
    }

    @Override
    public boolean onMarkerClickDefault(Marker marker, MapView mapView) {
        Log.d(tag, "on marker click!");
        handleMarkerClick((DroidMarker)marker, mapView);
        // Returning false leaves the tap unconsumed for other overlays.
        return false;
    }
    protected void handleMarkerClick(DroidMarker clickedMarker,MapView mapView) {
        this.onDetach(mapView);
        DroidMarker secondMarker = owner.createMarker(clickedMarker.data, true);
        mapView.getOverlays().add(secondMarker);
        owner.selectedMarker = secondMarker;
        mapView.setBuiltInZoomControls(false);
        mapView.invalidate();
        owner.infoPanel.showMarkerInfo(
                clickedMarker.data, owner.panelHost, mapView,null);
    }


}
