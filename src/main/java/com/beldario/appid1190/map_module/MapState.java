/*
 * Shows the raster offline map as a fragment. onCreateView builds an empty FrameLayout, and
 * refresh fills it either with an osmdroid MapView reading tiles from the downloaded MBTiles file
 * or with a download prompt. The choice rests on isMapReady, which compares the file's length with
 * the size stored in preferences. The owning BaseMapActivity supplies preferences, points, map
 * centre and tracker, so the fragment must sit in such an activity. redrawOverlays rebuilds the
 * point markers from activity.mapPoints, and updateDownloadState keeps the button in step with the
 * fragment's own DownloadHelper.
 */
package com.beldario.appid1190.map_module;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.menu.DownloadButton;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import java.io.File;
import java.util.HashMap;

/**
 * The raster offline map tab (osmdroid over the downloaded <external>/mobotex/<offline_map_name_mbtiles>
 * file). While the file is missing it offers the download instead.
 */
public class MapState extends Fragment {

    BaseMapActivity activity;
    public View contentView;
    FrameLayout container;
    MapView mapView;
    DroidMarker selectedMarker;
    MarkerIconProvider iconProvider;
    BaseMapActivity infoPanel;
    RelativeLayout panelHost;
    public DownloadHelper downloadHelper;
    DownloadButton downloadButton;
    ProgressBar downloadProgress;

    /**
     * The file name comes from the preference "offline_map_name_mbtiles" and lies in the fixed
     * folder under the external storage root.
     */
    File getMapFile() {
        String name = activity.myPreferencesManager.loadStringPreferences("offline_map_name_mbtiles");
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/" + name);
    }

    /**
     * The announced size is stored as text; an unparsable value gives 0, which isMapReady treats
     * as no size announced.
     */
    private float getMapSize() {
        try {
            return Float.parseFloat(activity.myPreferencesManager.loadStringPreferences("offline_map_file_size_mbtiles"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The map counts as present when the file has the announced size (or any size when none is
     * announced).
     */
    boolean isMapReady() {
        File file = getMapFile();
        float size = getMapSize();
        // Example: an announced "52428800" only matches a file of exactly 52428800 bytes, so a
        // partly written file shows the prompt; with size 0 any existing file counts.
        return file.isFile() && (size == 0 || file.length() == (long) size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        activity = (BaseMapActivity) getActivity();
        iconProvider = new MarkerIconProvider(activity);
        infoPanel = activity;
        panelHost = activity.mainLayout;
        downloadHelper = new DownloadHelper(activity);
        container = new FrameLayout(activity);
        contentView = container;
        // refresh must come after downloadHelper is set, because the prompt path reads its
        // downloading flag.
        refresh();
        return container;
    }

    /**
     * Shows the map when its file is there, else the download prompt.
     */
    public void refresh() {
        // Before onCreateView there is no container, so calls from the activity are ignored.
        if (container == null) {
            return;
        }
        // Dropping mapView and selectedMarker here keeps redrawOverlays off a MapView that is no
        // longer shown.
        container.removeAllViews();
        mapView = null;
        selectedMarker = null;
        if (isMapReady()) {
            showMap();
        } else {
            showDownloadPrompt();
        }
    }

    /**
     * Both detail refresh entry points rebuild the whole tab.
     */
    public void refreshDetails() {
        refresh();
    }

    public void refreshDetail() {
        refresh();
    }

    /**
     * Brings the download button in line with the file and a running download.
     */
    public void refreshButtons() {
        updateDownloadState();
    }

    private void showMap() {
        ResourceProxy proxy = new DefaultResourceProxyImpl(activity);
        SimpleRegisterReceiver receiver = new SimpleRegisterReceiver(activity);
        // Tile source with zoom 0 to 18, 256-pixel tiles and no base urls, so tiles come only from
        // the archive file.
        XYTileSource tileSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 0, 18, 256, ".png", new String[0]);
        MapTileFileArchiveProvider archiveProvider = new MapTileFileArchiveProvider(receiver, tileSource,
                new IArchiveFile[]{MBTilesFileArchive.getDatabaseFileArchive(getMapFile())});
        MapTileProviderArray provider = new MapTileProviderArray(tileSource, receiver,
                new MapTileModuleProviderBase[]{archiveProvider});
        mapView = new MapView(activity, 256, proxy, provider);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        container.addView(mapView);
        // The DroidOverlay is not a DroidMarker, so redrawOverlays leaves it in place when it
        // replaces the markers.
        activity.initMapView();
        mapView.getOverlays().add(new DroidOverlay(activity));
        redrawOverlays();

        GeoPoint center = activity.computePointsCenter();
        // computePointsCenter carries the zoom level in the altitude of its GeoPoint, truncated
        // here to an int.
        mapView.getController().setZoom((int) center.getAltitude());
        mapView.getController().setCenter(center);
    }

    public void showDownloadPrompt() {
        downloadProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        downloadButton = new DownloadButton(activity);
        container.addView(OfflineMapFragment.downloadPrompt(activity, downloadProgress, downloadButton));
        updateDownloadState();
    }

    /**
     * Download button: "cancel" while the raster download runs, "startDownload" otherwise.
     */
    public void updateDownloadState() {
        if (downloadButton == null) {
            return;
        }
        // A running download offers cancel at 0, a complete file offers delete at 100, anything
        // else offers start at 0.
        if (downloadHelper.downloading) {
            downloadButton.setTypeWithProgress("cancel", 0);
        } else if (isMapReady()) {
            downloadButton.setTypeWithProgress("delete", 100);
        } else {
            downloadButton.setTypeWithProgress("startDownload", 0);
        }
        // The click action is attached again on each call with the current file; the raster tab
        // passes false as the last flag where the vector tab passes true.
        downloadButton.setClickAction(activity, this, getMapFile(), activity.easyTracker, false);
    }

    public void startDownload() {
        String url = activity.myPreferencesManager.loadStringPreferences("offline_map_url_mbtiles");
        String name = activity.myPreferencesManager.loadStringPreferences("offline_map_name_mbtiles");
        // Queued under RASTER_MAP with the announced size, after which the helper drives the
        // prompt's bar and button.
        downloadHelper.beginDownload(getMapSize(), url, name, DownloadHelper.RASTER_MAP, true);
        downloadHelper.showProgress(downloadProgress, null, downloadButton, DownloadHelper.RASTER_MAP);
        downloadButton.setTypeWithProgress("cancel", 0);
    }

    /**
     * A marker for a point; the selected one gets the title colour.
     */
    public DroidMarker createMarker(HashMap<String, String> data, boolean selected) {
        DroidMarker marker = new DroidMarker(mapView, data, this);
        // Missing or non-numeric coordinates throw here; redrawOverlays catches both.
        marker.setPosition(new GeoPoint(Double.parseDouble(data.get("latitude")), Double.parseDouble(data.get("longitude"))));
        marker.setTitle(data.get("name"));
        Drawable icon = iconProvider.getIcon(data);
        if (selected) {
            // mutate keeps the colour filter off the shared drawable, so other markers with the
            // same icon stay uncoloured.
            icon = icon.mutate();
            icon.setColorFilter(new ColorsManager(activity).getTitleColor(), PorterDuff.Mode.SRC_ATOP);
        }
        marker.setIcon(icon);
        return marker;
    }

    /**
     * A favourite changed: the points are read again.
     */
    public void reloadFavorites() {
        activity.getPointsData();
    }

    /**
     * Replaces the point markers (the tap overlay stays) and redraws.
     */
    public void redrawOverlays() {
        if (mapView == null) {
            return;
        }
        // Walks backwards so that removing an index does not shift the entries still to be
        // checked.
        for (int i = mapView.getOverlays().size() - 1; i >= 0; i--) {
            if (mapView.getOverlays().get(i) instanceof DroidMarker) {
                mapView.getOverlays().remove(i);
            }
        }
        // The selected marker was removed with the others, so the selection is cleared.
        selectedMarker = null;
        SparseArray<HashMap<String, String>> points = activity.mapPoints;
        for (int i = 0; points != null && i < points.size(); i++) {
            try {
                mapView.getOverlays().add(createMarker(points.valueAt(i), false));
            } catch (NullPointerException | NumberFormatException e) {
                // a point without coordinates is not drawn
            }
        }
        mapView.invalidate();
    }
}
