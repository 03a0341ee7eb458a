/*
 * Shows the host activity's point rows as markers on a Google map and passes marker and map taps
 * back to the host. onCreateView builds a MapView and asks for the map asynchronously. onMapReady
 * then registers the tap listeners, runs the host's initMapView, draws the markers with reload and
 * places the camera with updateView. Until that callback, map is null, so reload, updateView,
 * refresh and updateFavoriteLayer return at once. The markers list mirrors what is drawn, and
 * updateFavoriteLayer uses it to find the selected point again after a redraw.
 */
package com.beldario.appid1190.map_module;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The online map tab: the activity's points as Google Map markers; a tap on a marker shows its
 * info window, a tap on the map hides it.
 */
public class OnlineMapFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    /**
     * Host activity, cast in onCreateView. It supplies the points, the selection state and the
     * info window, so the hosting activity must be a BaseMapActivity or the cast throws
     * ClassCastException.
     */
    BaseMapActivity activity;
    MapView mapView;
    /**
     * Null until onMapReady; every drawing method checks it first.
     */
    GoogleMap map;
    /**
     * Markers now on the map, one per point row whose coordinates parsed, each tagged with its
     * row; cleared together with the map in reload.
     */
    final ArrayList<Marker> markers = new ArrayList<Marker>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseMapActivity) getActivity();
        mapView = new MapView(activity);
        // A MapView built in code must get onCreate before getMapAsync, and it gets the later
        // lifecycle calls from onResume, onPause and onDestroyView below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return mapView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        // Order matters here: listeners first, then the host's initMapView, then markers, then
        // camera, because updateView reads the points that reload has just drawn.
        activity.initMapView();
        reload();
        updateView();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.selectedMarker = marker;
        @SuppressWarnings("unchecked")
        HashMap<String, String> point = (HashMap<String, String>) marker.getTag();
        activity.showMarkerInfo(point, activity.mainLayout, mapView, map);
        return true;
    }

    @Override
    public void onMapClick(LatLng point) {
        activity.selectedMarker = null;
        activity.mapController.reset();
    }

    /**
     * Draws the activity's points again.
     */
    public void reload() {
        if (map == null) {
            return;
        }
        // map.clear removes every marker, and the list is emptied with it so it never holds
        // markers that are no longer on the map.
        map.clear();
        markers.clear();
        SparseArray<HashMap<String, String>> points = activity.mapPoints;
        for (int i = 0; points != null && i < points.size(); i++) {
            HashMap<String, String> point = points.valueAt(i);
            // A row whose latitude or longitude is missing throws NullPointerException from
            // parseDouble, and a non-numeric one throws NumberFormatException. Either way only
            // that row is skipped; for example, latitude "52.1" with no longitude draws nothing.
            try {
                LatLng position = new LatLng(Double.parseDouble(point.get("latitude")),
                        Double.parseDouble(point.get("longitude")));
                Marker marker = map.addMarker(new MarkerOptions().position(position).title(point.get("name")));
                // The tag carries the row back to onMarkerClick and updateFavoriteLayer.
                marker.setTag(point);
                markers.add(marker);
            } catch (NullPointerException | NumberFormatException e) {
                // a point without coordinates is not drawn
            }
        }
    }

    /**
     * Moves the camera over all points, or onto the point "server_id" when the screen was opened
     * for it (is_need_map_center).
     */
    public void updateView() {
        if (map == null) {
            return;
        }
        GeoPoint center = activity.computePointsCenter();
        // The altitude slot of the returned GeoPoint carries the zoom level for the default view.
        float zoom = (float) center.getAltitude();
        // The view centres on a single point only when the host asked for it, knows the server id
        // and has points.
        if (activity.isNeedMapCenter && activity.serverId != null && activity.mapPoints != null) {
            for (int i = 0; i < activity.mapPoints.size(); i++) {
                HashMap<String, String> point = activity.mapPoints.valueAt(i);
                // The loop does not stop at a match, so the last row with that server_id sets the
                // centre, at a fixed zoom of 15.
                if (activity.serverId.equals(point.get("server_id"))) {
                    center = new GeoPoint(Double.parseDouble(point.get("latitude")), Double.parseDouble(point.get("longitude")));
                    zoom = 15;
                }
            }
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(center.getLatitude(), center.getLongitude()), zoom));
    }

    /**
     * Redraws the points and moves to the device position when it is known (location button).
     */
    public void refresh() {
        if (map == null) {
            return;
        }
        reload();
        // Null while the position is unknown; then the markers are redrawn but the camera stays
        // where it is.
        Location location = activity.locationTracker.getLocation();
        if (map != null && location != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
        }
    }

    /**
     * A favourite changed: the points are read again.
     */
    public void reloadMarkers() {
        // Does not touch the map itself; the host reads the points again.
        activity.getPointsData();
    }

    public void refreshMap() {
        reload();
    }

    /**
     * After a redraw the selected marker is the new one of the same point.
     */
    public void updateFavoriteLayer() {
        if (map == null || activity.selectedMarker == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        HashMap<String, String> selected = (HashMap<String, String>) activity.selectedMarker.getTag();
        // Cleared before the search, so if no redrawn marker has the same server_id the selection
        // ends up null instead of pointing at a removed marker.
        activity.selectedMarker = null;
        for (Marker marker : markers) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> point = (HashMap<String, String>) marker.getTag();
            // Rows without a server_id never match; with several matches, the last one wins.
            if (selected != null && point.get("server_id") != null && point.get("server_id").equals(selected.get("server_id"))) {
                activity.selectedMarker = marker;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment's own onPause, mirroring the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }
}
