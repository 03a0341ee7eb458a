/*
 * Shows the vector offline map. refresh either builds a mapsforge MapView over the downloaded .map
 * file with a tile cache and the OSMARENDER theme, or shows a download prompt whose button follows
 * the activity's DownloadHelper. reloadData builds the markers list from activity.mapPoints and
 * updateMarkerLayer adds it to the layers, so reloadData must run first. Once setRoutingType has
 * chosen a transport, zoomToBounds also routes between the two places with GraphHopper and draws a
 * polyline. destroyMap frees the MapView whenever the view is rebuilt or destroyed.
 */
package com.beldario.appid1190.map_module;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.menu.DownloadButton;
import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.graphhopper.util.PointList;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The vector offline map tab (mapsforge over <external>/mobotex/<name>-gh/<name>.map, name from
 * "offline_map_name"). While the file is missing it offers the download instead.
 */
public class OfflineMapFragment extends Fragment {

    BaseMapActivity activity;
    FrameLayout container;
    MapView mapView;
    TileCache tileCache;
    public View adView;
    /**
     * Markers known to the fragment; clearMarkers takes every one of them back off the layers
     * before emptying the list.
     */
    public final ArrayList<PointMarker> markers = new ArrayList<PointMarker>();
    DownloadButton downloadButton;
    ProgressBar downloadProgress;
    /** Transport type chosen for routing in the info window. */
    String routingType;
    /** The route drawn to the point, null before routing. */
    Polyline routeLine;

    /**
     * Example: map name "city" gives <external>/mobotex/city-gh/city.map.
     */
    File getMapFile() {
        String name = activity.getMapName();
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/" + name + "-gh/", name + ".map");
    }

    /**
     * True only while a MapView exists, between showMap and destroyMap; the file itself is not
     * checked.
     */
    public boolean isMapReady() {
        return mapView != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        activity = (BaseMapActivity) getActivity();
        container = new FrameLayout(activity);
        refresh();
        return container;
    }

    /**
     * Shows the map when its file is there, else the download prompt.
     */
    public void refresh() {
        if (container == null) {
            return;
        }
        // The old MapView is destroyed before its views are dropped, so its resources are released
        // before the swap.
        destroyMap();
        container.removeAllViews();
        // An empty map name always leads to the prompt.
        if (getMapFile().isFile() && !activity.getMapName().equals("")) {
            showMap();
        } else {
            showDownloadPrompt();
        }
    }

    private void showMap() {
        // The graphic factory must exist before the MapView and the tile layer are created.
        AndroidGraphicFactory.createInstance(activity.getApplication());
        mapView = new MapView(activity);
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true);
        // Tile cache named "offline_map", sized from the display tile size, a screen ratio of 1
        // and the frame buffer's overdraw factor.
        tileCache = AndroidUtil.createTileCache(activity, "offline_map", mapView.getModel().displayModel.getTileSize(), 1f,
                mapView.getModel().frameBufferModel.getOverdrawFactor());
        TileRendererLayer tileLayer = new TileRendererLayer(tileCache, new MapFile(getMapFile()),
                mapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE);
        tileLayer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);
        mapView.getLayerManager().getLayers().add(tileLayer);
        container.addView(mapView);
        activity.initMapView();
        // Markers are built and added to the layers before the camera is placed.
        reloadData();
        showMapsList();
        org.osmdroid.util.GeoPoint center = activity.computePointsCenter();
        mapView.getModel().mapViewPosition.setCenter(new LatLong(center.getLatitude(), center.getLongitude()));
        // The zoom level is the altitude of the computed centre, truncated to a byte.
        mapView.getModel().mapViewPosition.setZoomLevel((byte) center.getAltitude());
    }

    private void destroyMap() {
        if (mapView != null) {
            mapView.destroyAll();
            mapView = null;
        }
        markers.clear();
    }

    public void showDownloadPrompt() {
        if (container == null) {
            return;
        }
        destroyMap();
        container.removeAllViews();
        downloadProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        downloadButton = new DownloadButton(activity);
        // Starts as cancel when the activity's helper reports a running download, else as start;
        // progress is linked later by registerDownloadProgress.
        downloadButton.setTypeWithProgress(activity.downloadHelper != null && activity.downloadHelper.downloading ? "cancel" : "startDownload", 0);
        // Here the activity itself is the click target and the last flag is true.
        downloadButton.setClickAction(activity, activity, getMapFile(), activity.easyTracker, true);
        container.addView(downloadPrompt(activity, downloadProgress, downloadButton));
    }

    /**
     * The offline tab's download prompt: a note, the progress bar and the download button in a column.
     */
    static LinearLayout downloadPrompt(Context context, ProgressBar progress, DownloadButton button) {
        // Also used by the raster tab, which passes its own progress bar and button.
        LinearLayout prompt = new LinearLayout(context);
        prompt.setOrientation(LinearLayout.VERTICAL);
        prompt.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(R.string.map_type_get_directions_offline);
        text.setGravity(Gravity.CENTER);
        prompt.addView(text);
        prompt.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setBackGround(new ColorsManager(context).getTitleColor());
        prompt.addView(button);
        return prompt;
    }

    /**
     * A map download started: the prompt follows its progress.
     */
    public void registerDownloadProgress() {
        // Without a prompt on screen there is no button, so nothing is linked.
        if (downloadButton != null) {
            activity.downloadHelper.showProgress(downloadProgress, null, downloadButton, DownloadHelper.VECTOR_MAP);
            downloadButton.setTypeWithProgress("cancel", 0);
        }
    }

    /**
     * Builds the point markers from the activity's points.
     */
    public void reloadData() {
        // Old markers leave the layers first; without a MapView the list simply stays empty.
        clearMarkers();
        if (mapView == null) {
            return;
        }
        MarkerIconProvider icons = new MarkerIconProvider(activity);
        SparseArray<HashMap<String, String>> points = activity.mapPoints;
        for (int i = 0; points != null && i < points.size(); i++) {
            HashMap<String, String> point = points.valueAt(i);
            try {
                // A point whose coordinates are missing or not numbers is skipped by the catch
                // below.
                LatLong position = new LatLong(Double.parseDouble(point.get("latitude")), Double.parseDouble(point.get("longitude")));
                Bitmap icon = AndroidGraphicFactory.convertToBitmap(icons.getIcon(point));
                markers.add(new PointMarker(position, icon, point, this));
            } catch (NullPointerException | NumberFormatException e) {
                // a point without coordinates is not drawn
            }
        }
    }

    /**
     * Puts the markers on the map.
     */
    public void showMapsList() {
        updateMarkerLayer();
    }

    /**
     * No points: the map stays without markers and no info window is shown.
     */
    public void showEmptyState() {
        // The activity's map controller is reset before any remaining markers are put on the map.
        activity.mapController.reset();
        updateMarkerLayer();
    }

    public void clearMarkers() {
        if (mapView != null) {
            for (PointMarker marker : markers) {
                mapView.getLayerManager().getLayers().remove(marker);
            }
        }
        markers.clear();
    }

    /**
     * A favourite changed: the points are read again and the markers rebuilt.
     */
    public void reloadMarkers() {
        activity.getPointsData();
        reloadData();
    }

    public void refreshMap() {
        if (mapView != null) {
            mapView.getLayerManager().redrawLayers();
        }
    }

    public void updateMarkerLayer() {
        if (mapView == null) {
            return;
        }
        for (PointMarker marker : markers) {
            // The contains check keeps a marker from being added twice when this runs repeatedly.
            if (!mapView.getLayerManager().getLayers().contains(marker)) {
                mapView.getLayerManager().getLayers().add(marker);
            }
        }
        refreshMap();
    }

    public void refreshMarkers() {
        if (mapView != null) {
            // Re-applies the current map position unchanged before the markers are rebuilt.
            mapView.getModel().mapViewPosition.setMapPosition(mapView.getModel().mapViewPosition.getMapPosition());
        }
        // reloadMarkers rereads the points and rebuilds the list; updateMarkerLayer then puts the
        // new markers on the map.
        reloadMarkers();
        updateMarkerLayer();
    }

    public void setRoutingType(String transportType) {
        routingType = transportType;
    }

    /**
     * Shows both places: the own position and the point.
     */
    public void zoomToBounds(double myLatitude, double myLongitude, double latitude, double longitude) {
        if (mapView == null) {
            return;
        }
        // The activity computes the centre for both places and carries the zoom level in its
        // altitude.
        org.osmdroid.util.GeoPoint center = activity.computeBoundsCenter(myLatitude, myLongitude, latitude, longitude);
        mapView.getModel().mapViewPosition.setCenter(new LatLong(center.getLatitude(), center.getLongitude()));
        mapView.getModel().mapViewPosition.setZoomLevel((byte) center.getAltitude());
        // A route is drawn only after setRoutingType has chosen a transport.
        if (routingType != null) {
            drawRoute(myLatitude, myLongitude, latitude, longitude);
        }
    }

    /**
     * Routes with the offline graph of the chosen transport: the car graph lies beside the map
     * file (/mobotex/<name>-gh), the foot graph in /mobotex/<name>-gh/<name>-gh.
     */
    void drawRoute(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        String name = activity.getMapName();
        // The "fastest" CH shortcuts are set before the graph is loaded.
        GraphHopper hopper = new GraphHopper().forMobile();
        hopper.setCHShortcuts("fastest");
        // Example: name "city" loads /mobotex/city for any type but "foot" and
        // /mobotex/city-gh/city for "foot"; a graph that fails to load draws nothing.
        if (!hopper.load(Environment.getExternalStorageDirectory() + "/mobotex/" + ("foot".equals(routingType) ? name + "-gh/" + name : name))) {
            return;
        }
        // Bidirectional Dijkstra, with the routing type used as the vehicle name.
        GHResponse response = hopper.route(new GHRequest(fromLatitude, fromLongitude, toLatitude, toLongitude)
                .setAlgorithm("dijkstrabi").setVehicle(routingType));
        // A failed route, or a map destroyed in the meantime, leaves the previous line in place.
        if (response.hasErrors() || mapView == null) {
            return;
        }
        Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
        paint.setColor(new ColorsManager(activity).getTitleColor());
        paint.setStrokeWidth(8);
        paint.setStyle(Style.STROKE);
        // Only one route line is kept: the previous one leaves the layers before the new one is
        // built.
        if (routeLine != null) {
            mapView.getLayerManager().getLayers().remove(routeLine);
        }
        routeLine = new Polyline(paint, AndroidGraphicFactory.INSTANCE);
        PointList points = response.getPoints();
        // Each point of the response becomes a vertex of the polyline, in order.
        for (int i = 0; i < points.getSize(); i++) {
            routeLine.getLatLongs().add(new LatLong(points.getLatitude(i), points.getLongitude(i)));
        }
        mapView.getLayerManager().getLayers().add(routeLine);
    }

    @Override
    public void onDestroyView() {
        // Frees the map before the fragment's view goes away.
        destroyMap();
        super.onDestroyView();
    }
}
