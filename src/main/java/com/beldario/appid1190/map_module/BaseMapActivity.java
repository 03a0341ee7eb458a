/*
 * Drives a map screen with three tabs: a point list, an online map and an offline map. The string
 * mapTrigger picks the tab, and showCurrentFragment swaps the matching fragment into one
 * container. Subclasses supply the point loading, the list adapter and the marker views; the calls
 * here then read mapPoints and rebuild adapters and fragments. Shared preferences hold most of the
 * state: sort order, ad and offline-map access flags, the last map tab, the buy-dialog counter and
 * the offline map's name, URL and size. onCreate builds the views, fragments and pixel margins;
 * onResume then adds the ad banner, reloads points, unpacks a finished map zip and updates the
 * offline UI.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.billing.BillingHelper;
import com.beldario.appid1190.helper.ActivityInterface;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.helper.UnZipHelper;
import com.beldario.appid1190.map_module.contact_page.NormalContactPageActivity;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.map_module.route.AttractionsRouteMapActivity;
import com.beldario.appid1190.views.BigCircleView;
import com.beldario.appid1190.views.SmallCircleView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osmdroid.util.GeoPoint;

/**
 * Base activity for the map screens: list, online map and offline map.
 *
 * @see com.beldario.appid1190.helper.SubActivity
 * @see com.beldario.appid1190.helper.ActivityInterface
 */
public abstract class BaseMapActivity extends SubActivity implements ActivityInterface {

    public Marker selectedMarker;
    /**
     * Points keyed by index, each a map of string fields such as "latitude" and "longitude".
     * Callers here run getPointsData and then read this field rather than the returned array.
     */
    public SparseArray<HashMap<String, String>> mapPoints;
    public OnlineMapFragment onlineMapFragment;
    public OfflineMapFragment offlineMapFragment;
    public android.support.v7.app.ActionBarDrawerToggle supportDelegate;
    /**
     * Shown for the offline tab when getOfflineMapType returns 1; offlineMapFragment is used when
     * it returns 2.
     */
    public MapState offlineMapDetailFragment;
    /**
     * Sent to the contact page as "map_type"; openServerMap sets it to "Normal".
     */
    public String mapType;
    /**
     * Suffix of the "map_url_" preference key read by downloadJSON. onCreate sets it from the
     * "url" extra, or to "0" when the intent has no extras.
     */
    public String mapId = "";
    FragmentManager fragmentManager;
    protected MapListFragment listFragment;
    protected LocationTracker locationTracker;
    protected InfoWindowHelper mapController;
    /**
     * Holds "list", "online_map" or "offline_map"; showCurrentFragment replaces nothing for any
     * other value.
     */
    protected String mapTrigger = "list";
    /**
     * Taken from the "server_id" extra or set by openServerMap; here it is only logged, and the
     * subclasses' point loading may read it.
     */
    protected String serverId;
    protected BillingHelper billingHelper;
    protected MarkerDistanceCalculator dataSource;
    /**
     * Set true in onCreate when the "offline_map_access" preference equals 1; never reset to false
     * here.
     */
    protected boolean hasFullAccess;
    /**
     * Comes from the "isRoutingShow" extra. showBuyDialog clears it the first time it sees it
     * true, so the buy dialog is skipped once after the routing screen.
     */
    protected boolean isRouting = false;
    /**
     * Read from the "is_need_map_center" extra and set true when the route button is tapped in
     * mode 1.
     */
    protected boolean isNeedMapCenter = false;
    protected ListView listView;
    /**
     * Background of the tabs that are not selected and the normal colour in each tab's
     * pressed-state drawable.
     */
    protected int titleColor;
    ProgressBar progressBar;
    protected RelativeLayout mainLayout;
    LinearLayout switcherLayout;
    protected LinearLayout textQueryLayout;
    protected TextView textQuery;
    FrameLayout fragmentContainer;
    TextView listSwitchText;
    TextView mapSwitchText;
    TextView offlineSwitchText;
    LinearLayout listSwitchContainer;
    LinearLayout offlineSwitchContainer;
    LinearLayout mapSwitchContainer;
    SmallCircleView sortButton;
    BigCircleView routeButton;
    SmallCircleView locationButton;
    protected DownloadHelper downloadHelper;
    /**
     * The margins from here to bottomBarMargin are pixel values computed at the end of onCreate.
     * They stay 0 until then, so the layout methods for the buttons must run after onCreate.
     */
    int tinyMargin;
    int smallMargin;
    int mediumMargin;
    int adBannerMargin;
    int circleSpacing;
    int bottomBarMargin;
    /**
     * Registered in startMapDownload for download-complete and notification-click broadcasts and
     * unregistered in onDestroy.
     */
    MapForgeDownloadReceiver downloadReceiver;
    final String tag = "SuperMapActivity";
    /**
     * Evaluates to "'SuperMapActivity" and is passed to the LocationTracker built in onCreate.
     */
    final String trackingName = "'" + tag;
    Logger logger = Helper.getMyLog(BaseMapActivity.class.getName());
    final String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";
    private AdView adView;

    /**
     * Derives the download URL from the stored one: "…/city.zip" becomes "…/city-v2.zip".
     * String.replace changes every ".zip" in the string, not only the last.
     */
    private String getOfflineMapUrl() {
        return myPreferencesManager.loadStringPreferences("offline_map_url").replace(".zip", "-v2.zip");
    }

    /**
     * True when the map file for the stored name is absent, or when that name is empty.
     */
    private boolean isOfflineMapMissing() {
        final String mapName = getMapName();
        return !getMapFile(mapName).exists() || mapName.equals("");
    }

    /**
     * Runs on every onResume, and only for EasyMapActivity when isAdsEnabled holds. The banner is
     * made and added once; later resumes keep it.
     */
    private void initAdBanner() {
        if (this instanceof EasyMapActivity && isAdsEnabled() && adView == null) {
            final String adNumber = myPreferencesManager.loadStringPreferences("admob_number_banner");
            adView = new AdView(this);
            adView.setAdUnitId(adNumber);
            adView.setAdSize(AdSize.BANNER);

            // The 50 dp bottom margin lifts the fragment container so the bottom-aligned banner
            // does not cover it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) new Helper(this).dipToPixel(50));
            fragmentContainer.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            //add adView to mainLayout
            mainLayout.addView(adView, adParams);

            //request ad
            final AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    /**
     * All four must hold: no full access (access flag not 1), device language differs from the
     * stored default language, the paid flag is not "0", and a default language is stored.
     */
    private boolean shouldShowBuyDialog() {
        final int offlineMapAccess = myPreferencesManager.loadIntPreferences("offline_map_access");
        final String isPaid = myPreferencesManager.loadStringPreferences("is_offline_map_paid");
        final String defaultLanguage = myPreferencesManager.loadStringPreferences("start_default_language");
        final String language = Locale.getDefault().getLanguage();

        return offlineMapAccess != 1 && !language.equals(defaultLanguage) && !isPaid.equals("0") &&
            !defaultLanguage.equals("");
    }

    /**
     * Reloads each fragment that exists, visible or not; refreshVisibleFragments touches only
     * visible ones.
     */
    private void refreshFragments() {
        if (offlineMapFragment != null) {
            offlineMapFragment.reloadData();
        }
        if (offlineMapDetailFragment != null) {
            offlineMapDetailFragment.refreshDetails();
        }
        if (onlineMapFragment != null) {
            onlineMapFragment.reload();
        }
    }

    /**
     * For the name "city" this gives <external storage>/mobotex/city-gh/city.map.
     */
    private File getMapFile(final String mapName) {
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/" + mapName + "-gh/", mapName + ".map");
    }

    /**
     * Uses the larger of the latitude and longitude spans in degrees and maps it to a zoom from 12
     * (smallest area) down to 1. Example: spans 0.1 and 0.5 give 0.5, which lands in [0.45, 0.9)
     * and returns 9.
     */
    private int getZoomLevel(double maxLatitude, double minLatitude, double maxLongitude, double minLongitude) {
        double maxDistance;
        int zoom;

        if (maxLatitude - minLatitude > maxLongitude - minLongitude) {
            maxDistance = maxLatitude - minLatitude;
        } else {
            maxDistance = maxLongitude - minLongitude;
        }
        // The span is taken as an absolute value after the larger signed difference is chosen, so
        // swapped min and max still give a positive span.
        maxDistance = Math.abs(maxDistance);

        Log.d(tag, "maxDistance= " + maxDistance);

        // Each band is half-open; NaN or infinite spans fail every test and fall to zoom 1.
        if (maxDistance < 0.056) {
            zoom = 12;
        } else if (maxDistance >= 0.056 && maxDistance < 0.23) {
            zoom = 11;
        } else if (maxDistance >= 0.23 && maxDistance < 0.45) {
            zoom = 10;
        } else if (maxDistance >= 0.45 && maxDistance < 0.9) {
            zoom = 9;
        } else if (maxDistance >= 0.9 && maxDistance < 4) {
            zoom = 8;
        } else if (maxDistance >= 4 && maxDistance < 8) {
            zoom = 7;
        } else if (maxDistance >= 8 && maxDistance < 16) {
            zoom = 6;
        } else if (maxDistance >= 16 && maxDistance < 32) {
            zoom = 5;
        } else if (maxDistance >= 32 && maxDistance < 64) {
            zoom = 4;
        } else if (maxDistance >= 64 && maxDistance < 128) {
            zoom = 3;
        } else if (maxDistance >= 128 && maxDistance < 256) {
            zoom = 2;
        } else {
            zoom = 1;
        }
        return zoom;
    }

    /**
     * Only the subclass that matches stores the query; null clears it, as the query bar's click
     * handler passes null. Points are reloaded and the matching adapter gets fresh items sorted
     * from the current location before all fragments reload.
     */
    private void setSearchQuery(final String text) {
        if (this instanceof AttractionsRouteMapActivity) {
            AttractionsRouteMapActivity activity = (AttractionsRouteMapActivity) this;
            activity.searchQuery = text;
            getPointsData();
            if (activity.adapter != null) {
                activity.adapter.setRoutes(
                    dataSource.buildMarkerItems(locationTracker.getLocation(), mapPoints));
            }
        }
        if (this instanceof MapActivity) {
            MapActivity activity = (MapActivity) this;
            activity.searchQuery = text;
            getPointsData();
            if (activity.adapter != null) {
                activity.adapter.setMarkers(dataSource.buildMarkerItems(locationTracker.getLocation(),
                    mapPoints));
            }
        }
        refreshFragments();
    }

    private void updateDistanceIcon(final int sortType) {
        // Sort type 1 means sorting by distance. The miles icon is chosen only for country codes
        // "US" and "GB"; every other country gets the plain distance icon.
        if (sortType == 1) {
            if (!Locale.getDefault().getCountry().equals("US") &&
                !Locale.getDefault().getCountry().equals("GB")) {
                sortButton.setImageResource(R.drawable.ic_az_distance);
            } else {
                sortButton.setImageResource(R.drawable.ic_az_distance_mi);
            }
        } else {
            sortButton.setImageResource(R.drawable.ic_az_sort);
        }
    }

    /**
     * Used by the location button; only fragments on screen are asked to refresh.
     */
    private void refreshVisibleFragments() {
        if (onlineMapFragment != null && onlineMapFragment.isVisible()) {
            onlineMapFragment.refresh();
        }

        if (offlineMapFragment != null && offlineMapFragment.isVisible()) {
            offlineMapFragment.refresh();
        }
    }

    /**
     * Flips "maplist_sort_type" between 1 and 0; any stored value other than 1 becomes 1. Example:
     * stored 0 saves 1 and shows the distance icon. The list is then rebuilt so the new order
     * shows at once.
     */
    private void toggleSortType() {
        int newSortType = 0;
        if (myPreferencesManager.loadIntPreferences("maplist_sort_type") == 1) {
            myPreferencesManager.saveIntPreferences("maplist_sort_type", 0);
        } else {
            myPreferencesManager.saveIntPreferences("maplist_sort_type", 1);
            newSortType = 1;
        }

        updateDistanceIcon(newSortType);
        BaseAdapter listAdapter = getListAdapter();

        if (listAdapter != null && listAdapter instanceof MarkersAdapter) {
            ((MarkersAdapter) listAdapter).setMarkers(
                dataSource.buildMarkerItems(locationTracker.getLocation(), mapPoints));
        }
    }

    /**
     * Returns the adapter behind the list tab; only a MarkersAdapter gets markers pushed in
     * directly.
     */
    protected abstract BaseAdapter getListAdapter();

    /**
     * Returns the midpoint of the box spanned by two corners, given in any order, with a zoom
     * level in the altitude field. Example: (10, 20) and (10.2, 20.1) give centre (10.1, 20.05);
     * the larger span is 0.2, so the zoom is 11.
     */
    protected GeoPoint computeBoundsCenter(double firstLatitude, double firstLongitude, double secondLatitude, double secondLongitude) {
        double maxLatitude;
        double minLatitude;
        if (firstLatitude > secondLatitude) {
            maxLatitude = firstLatitude;
            minLatitude = secondLatitude;
        } else {
            maxLatitude = secondLatitude;
            minLatitude = firstLatitude;
        }

        double maxLongitude;
        double minLongitude;
        if (firstLongitude > secondLongitude) {
            maxLongitude = firstLongitude;
            minLongitude = secondLongitude;
        } else {
            maxLongitude = secondLongitude;
            minLongitude = firstLongitude;
        }

        GeoPoint result = new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2);

        int zoom = getZoomLevel(maxLatitude, minLatitude, maxLongitude, minLongitude);
        // The altitude slot carries the zoom level, not a height.
        result.setAltitude(zoom);
        return result;
    }

    /**
     * Places the small bottom-right button. Mode 1 makes it a sort toggle for the list and hides
     * the location button; any other mode makes it a refresh button.
     */
    public void layoutSortButton(final int mode) {
        if (sortButton != null) {
            final int titleColor = new ColorsManager(this).getTitleColor();

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) sortButton.getLayoutParams();
            if (this instanceof EasyMapActivity && isAdsEnabled()) {
                rlp.setMargins(0, 0, mediumMargin, mediumMargin + adBannerMargin);
            } else {
                rlp.setMargins(0, 0, mediumMargin, mediumMargin);
            }

            sortButton.setLayoutParams(rlp);

            sortButton.setVisibility(View.VISIBLE);

            // The bottom-bar offset is added to the margin just set above, so repeated calls do
            // not stack. Example: 24 dp + 80 dp = 104 dp, or 154 dp when the ad banner is shown.
            rlp.setMargins(0, 0, rlp.rightMargin, rlp.bottomMargin + bottomBarMargin);
            sortButton.setLayoutParams(rlp);
            sortButton.setPressedBackground(titleColor);
            sortButton.bringToFront();

            if (mode == 1) {
                updateDistanceIcon(myPreferencesManager.loadIntPreferences("maplist_sort_type"));
                locationButton.setVisibility(View.GONE);
                sortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSortType();
                    }
                });
            } else {
                sortButton.setImageResource(R.drawable.ic_gamepad_white_24dp);
                sortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshViews();
                    }
                });
            }
        }
    }

    /**
     * refreshViews calls this with null views when the list adapter is not a MarkersAdapter.
     */
    protected abstract void onLocationReady(final Location location, final CircleView circleView, final CircleSmallView smallCircleView);

    /**
     * open the contact page of a point
     *
     * @param point info of the point
     */
    public void openContactPage(final HashMap<String, String> point) {
        // A null point does nothing. A missing or non-numeric "id" is sent as -1, and "server_id"
        // and "map_id" are added only when present.
        if (point != null) {
            //create Intent for the contact page
            final String serverId = point.get("server_id");
            final String strId = point.get("id");
            int id = -1;
            if (strId != null) {
                try {
                    id = Integer.parseInt(strId);
                } catch (NumberFormatException nfe) {
                    // ignored, id stays -1
                }
            }
            final String mapId = point.get("map_id");

            final Intent intent = new Intent(this, NormalContactPageActivity.class);
            intent.putExtra("id", id);
            if (serverId != null) {
                intent.putExtra("server_id", serverId);
            }
            intent.putExtra("map_type", mapType);
            intent.putExtra("title", point.get("name"));
            if (mapId != null) {
                intent.putExtra("map_id", mapId);
            }

            startActivity(intent);
        }
    }

    /**
     * Subclasses fill the info window for a tapped marker.
     */
    protected abstract void showMarkerInfo(final HashMap<String, String> clickedMarker, final RelativeLayout infoWindow, final View view, final GoogleMap map);

    /**
     * Subclasses set up their map view here.
     */
    protected abstract void initMapView();

    /**
     * Same pattern as layoutSortButton, but the extra circleSpacing stacks this button above the
     * sort button: 24 + 80 + 72 = 176 dp from the bottom without ads.
     */
    public void layoutLocationButton(final int mode) {
        if (locationButton != null) {
            final int titleColor = new ColorsManager(this).getTitleColor();

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            if (this instanceof EasyMapActivity && isAdsEnabled()) {
                rlp.setMargins(0, 0, mediumMargin, mediumMargin + adBannerMargin);
            } else {
                rlp.setMargins(0, 0, mediumMargin, mediumMargin);
            }

            locationButton.setLayoutParams(rlp);

            locationButton.setVisibility(View.VISIBLE);

            rlp.setMargins(0, 0, rlp.rightMargin, rlp.bottomMargin + bottomBarMargin + circleSpacing);
            locationButton.setLayoutParams(rlp);
            locationButton.setPressedBackground(titleColor);
            locationButton.bringToFront();

            if (mode == 1) {
                // In mode 1 this sets the sort button's icon, not this button's, and a tap here
                // toggles the sort just as the sort button does.
                updateDistanceIcon(myPreferencesManager.loadIntPreferences("maplist_sort_type"));
                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSortType();
                    }
                });
            } else {
                locationButton.setImageResource(R.drawable.ic_my_location_white_24dp);
                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshVisibleFragments();
                    }
                });
            }
        }
    }

    /**
     * Subclasses load the current point set; every caller here drops the returned array and reads
     * mapPoints afterwards.
     */
    protected abstract SparseArray<HashMap<String, String>> getPointsData();

    /**
     * The large button uses smallMargin with no bottom-bar offset. In mode 1 it returns to the
     * last map tab with centring requested; otherwise it opens the drawer on the right.
     */
    public void layoutRouteButton(final int mode) {
        if (routeButton != null) {
            final int titleColor = new ColorsManager(this).getTitleColor();

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) routeButton.getLayoutParams();
            if (this instanceof EasyMapActivity && isAdsEnabled()) {
                rlp.setMargins(0, 0, smallMargin, smallMargin + adBannerMargin);
            } else {
                rlp.setMargins(0, 0, smallMargin, smallMargin);
            }
            routeButton.setLayoutParams(rlp);
            routeButton.setVisibility(View.VISIBLE);

            if (mode == 1) {
                routeButton.setImageResource(R.drawable.ic_map_white_24dp);
            } else {
                routeButton.setImageResource(R.drawable.ic_directions_white_24dp);
            }

            routeButton.setPressedBackground(titleColor);
            routeButton.bringToFront();
            routeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == 1) {
                        isNeedMapCenter = true;
                        restoreMapTrigger();
                    } else {
                        mDrawer.openDrawer(Gravity.RIGHT);
                    }
                }
            });
        }
    }

    /**
     * updates the application views
     */
    public void refreshViews() {
        Log.d("SuperMapActivity", "server id = " + serverId);
        Log.d("SuperMapActivity", "map id = " + mapId);

        getPointsData();

        if (listFragment != null && listFragment.isVisible()) {
            BaseAdapter listAdapter = getListAdapter();
            if (listAdapter != null && listAdapter instanceof MarkersAdapter) {
                ((MarkersAdapter) listAdapter).setMarkers(
                    dataSource.buildMarkerItems(locationTracker.getLocation(), mapPoints));
            } else {
                // Without a MarkersAdapter the subclass rebuilds the list itself from the current
                // location.
                onLocationReady(locationTracker.getLocation(), null, null);
            }
        }

        if (onlineMapFragment != null && onlineMapFragment.isVisible()) {
            onlineMapFragment.reload();
            onlineMapFragment.updateView();
        }

        if (offlineMapFragment != null && offlineMapFragment.isVisible()) {
            offlineMapFragment.reloadData();
            // Chooses between the map list and the empty state from the offline fragment's marker
            // count after its reload.
            if (offlineMapFragment.markers.size() > 0) {
                offlineMapFragment.showMapsList();
            } else {
                offlineMapFragment.showEmptyState();
            }
        }

        if (offlineMapDetailFragment != null && offlineMapDetailFragment.isVisible()) {
            offlineMapDetailFragment.refreshDetails();
            offlineMapDetailFragment.refreshButtons();
        }
    }

    /**
     * Loads the points for one server id. It switches to the online map only when the list tab is
     * showing; on a map tab the current fragment is left in place.
     */
    public void openServerMap(int id) {
        mapType = "Normal";

        serverId = String.valueOf(id);
        getPointsData();

        if (mapTrigger.equals("list")) {
            mapTrigger = "online_map";
            highlightMapTab();
            showCurrentFragment();
        }
    }

    /**
     * load places to draw in map
     * download JSON file with points
     */
    @Override
    public void downloadJSON() {
        // Reads the points URL stored for mapId; an empty URL skips the request.
        final String url = new MyPreferencesManager(this).loadStringPreferences("map_url_" + mapId);

        final MyTaskGet task = new MyTaskGet(this, "MapActivity", null);
        if (!url.equals("")) {
            task.execute(new String[]{url});
        }
    }

    /**
     * Stops offline map downloading
     */
    public void stopMapDownload() {
        // Index 0 is the same slot startMapDownload passes to beginDownload.
        downloadHelper.stopDownload(0);
    }

    /**
     * Needs onCreate to have found the three buttons first.
     */
    protected void hideButtons() {
        routeButton.setVisibility(View.GONE);
        sortButton.setVisibility(View.GONE);
        locationButton.setVisibility(View.GONE);
    }

    /**
     * start map download
     *
     * @see com.beldario.appid1190.helper.DownloadHelper
     * @see MapForgeDownloadReceiver
     */
    public void startMapDownload() {
        // Registers the broadcast receiver before the download starts, then downloads the stored
        // URL as "<name>.zip" using the expected size from getMapDataSize.
        Log.d("SuperMapActivity", "startDownload");

        final String mapName = getMapName();

        downloadReceiver = new MapForgeDownloadReceiver(this, downloadHelper, mapName);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(downloadReceiver, filter);

        downloadHelper.beginDownload(
                getMapDataSize(),
                getOfflineMapUrl(),
                mapName + ".zip",
                0, true);

        if (this instanceof EasyMapActivity) {
            ((EasyMapActivity) this).onDownloadStarted();
        }
    }

    /**
     * Strips ".zip" from the stored file name: "city.zip" gives "city".
     */
    protected String getMapName() {
        final String offlineMapName = myPreferencesManager.loadStringPreferences("offline_map_name");
        return offlineMapName.replace(".zip", "");
    }

    /**
     * With no map file, the offline tab shows a download prompt and EasyMapActivity resets its
     * settings and returns to the online UI. With a map file, the offline fragment's ad view is
     * shown and EasyMapActivity switches to its offline UI.
     */
    public void checkOfflineMap() {
        if (isOfflineMapMissing()) {
            Log.d(tag, "Offline map NOT exist");
            if (offlineMapFragment != null && offlineMapFragment.isVisible()) {
                offlineMapFragment.showDownloadPrompt();
            }
            if (this instanceof EasyMapActivity) {
                EasyMapActivity thisActivity = (EasyMapActivity) this;
                thisActivity.resetMapSettings();
                thisActivity.showOnlineMapUi();
            }
        } else {
            Log.d(tag, "Offline map exist");
            if (offlineMapFragment != null && offlineMapFragment.isVisible()) {
                if (offlineMapFragment.adView != null) {
                    offlineMapFragment.adView.setVisibility(View.VISIBLE);
                }
            }
            if (this instanceof EasyMapActivity) {
                ((EasyMapActivity) this).showOfflineMapUi();
            }
        }
    }

    /**
     * The selected tab gets a white background and opaque text. The other two get titleColor with
     * text alpha 153, about 60 percent.
     */
    protected void highlightListTab() {
        listSwitchContainer.setBackgroundColor(Color.WHITE);
        offlineSwitchContainer.setBackgroundColor(titleColor);
        mapSwitchContainer.setBackgroundColor(titleColor);

        listSwitchText.setTextColor(Color.argb(255, 255, 255, 255));
        mapSwitchText.setTextColor(Color.argb(153, 255, 255, 255));
        offlineSwitchText.setTextColor(Color.argb(153, 255, 255, 255));
    }

    /**
     * Ads need "is_show_ads" equal to "1", offline access exactly 0 and a stored banner unit id.
     */
    protected boolean isAdsEnabled() {
        final String isShowAds = myPreferencesManager.loadStringPreferences("is_show_ads");
        final int offlineMapAccess =
                myPreferencesManager.loadIntPreferences("offline_map_access");
        final String adNumber = myPreferencesManager.loadStringPreferences("admob_number_banner");
        return isShowAds.equals("1") && offlineMapAccess == 0 && !adNumber.equals("");
    }

    protected void highlightMapTab() {
        listSwitchContainer.setBackgroundColor(titleColor);
        offlineSwitchContainer.setBackgroundColor(titleColor);
        mapSwitchContainer.setBackgroundColor(Color.WHITE);

        listSwitchText.setTextColor(Color.argb(153, 255, 255, 255));
        mapSwitchText.setTextColor(Color.argb(255, 255, 255, 255));
        offlineSwitchText.setTextColor(Color.argb(153, 255, 255, 255));
    }

    protected void highlightOfflineTab() {
        listSwitchContainer.setBackgroundColor(titleColor);
        offlineSwitchContainer.setBackgroundColor(Color.WHITE);
        mapSwitchContainer.setBackgroundColor(titleColor);

        listSwitchText.setTextColor(Color.argb(153, 255, 255, 255));
        mapSwitchText.setTextColor(Color.argb(153, 255, 255, 255));
        offlineSwitchText.setTextColor(Color.argb(255, 255, 255, 255));
    }

    /**
     * Restores the tab saved by showCurrentFragment; a missing flag reads as false here and
     * selects the offline map.
     */
    public void restoreMapTrigger() {
        if (myPreferencesManager.loadBooleanPreferences("is_online_map_last")) {
            mapTrigger = "online_map";
        } else {
            mapTrigger = "offline_map";
        }
        showCurrentFragment();
    }

    /**
     * draw map or list
     * remembers whether the online map was shown last
     */
    public void showCurrentFragment() {
        Log.d("SuperMapActivity", "mapTrigger = " + mapTrigger);
        fragmentContainer.removeAllViewsInLayout();

        if (mapTrigger.equals("online_map")) {
            myPreferencesManager.saveBooleanPreferences("is_online_map_last", true);
            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "types counter", "online map", null).build());
            highlightMapTab();

            fragmentManager.beginTransaction()
                    .replace(R.id.map_fragment_container, onlineMapFragment)
                    .commit();
        } else if (mapTrigger.equals("list")) {
            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "types counter", "list", null).build());
            highlightListTab();
            fragmentManager.beginTransaction()
                    .replace(R.id.map_fragment_container, listFragment)
                    .commit();
        } else if (mapTrigger.equals("offline_map")) {
            myPreferencesManager.saveBooleanPreferences("is_online_map_last", false);
            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "types counter", "offline map", null).build());
            highlightOfflineTab();
            if (getOfflineMapType() == 1) {
                fragmentManager.beginTransaction()
                        .replace(R.id.map_fragment_container, offlineMapDetailFragment)
                        .commit();
            } else if (getOfflineMapType() == 2) {
                fragmentManager.beginTransaction()
                    .replace(R.id.map_fragment_container,
                        offlineMapFragment)
                    .commit();
            }
            // a paid offline map: free uses, then buy or back to the online map
            showBuyDialog();
        }
    }

    /**
     * Request 133 is the search screen started in onCreate; its "search_server_id" string is
     * parsed and opened. Request 1001 goes to billing. Other codes, including the routing request
     * 174, are ignored here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        logger.info("Get request to onActivityResult");
        if (requestCode == 133 && resultCode == RESULT_OK) {
            openServerMap(Integer.valueOf(data.getStringExtra("search_server_id")));
        }

        if (requestCode == 1001) {
            billingHelper.onPurchaseResult(resultCode, data);
        }
    }

    /**
     * The order matters. The layout is inflated into the drawer before any findViewById, the
     * fragments exist before the first showCurrentFragment, and the pixel margins come last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //we use drawer mechanism and inflate our map
        final LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // EasyMapActivity gets its own layout; every other subclass uses the shared map layout.
        final View map = this instanceof EasyMapActivity ?
                inflater.inflate(R.layout.easy_map, null, false) :
                inflater.inflate(R.layout.map, null, false);
        // Index 0 puts the map content under the drawer's other children.
        mDrawer.addView(map, 0);

        logger.info("Start " + tag);
        easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "loads counter", "loads", null).build());
        dataSource = new MarkerDistanceCalculator(myPreferencesManager);

        final int offlineMapAccess = myPreferencesManager.loadIntPreferences("offline_map_access");
        if (offlineMapAccess == 1) {
            hasFullAccess = true;
        }

        billingHelper = new BillingHelper(this, false);
        billingHelper.scheduleQuery();

        mainLayout = (RelativeLayout) findViewById(R.id.map_main);
        locationTracker = new LocationTracker(this, trackingName);
        mapController = new InfoWindowHelper(this, mainLayout, locationTracker);

        final Bundle bundle = getIntent().getExtras();
        String startTrigger = "";
        if (bundle != null) {
            // The "url" extra holds the map id used in the "map_url_" preference key.
            mapId = bundle.getString("url");
            serverId = bundle.getString("server_id");

            isNeedMapCenter = bundle.getBoolean("is_need_map_center");

            final boolean backToMainMenu = bundle.getBoolean("backToMainMenu");

            if (bundle.getBoolean("isNeedShowSearch")) {
                final Intent intent = new Intent(this, SearchActivity.class);
                if (backToMainMenu) {
                    intent.putExtra("backToMainMenu", true);
                }
                startActivityForResult(intent, 133);
            }

            isRouting = bundle.getBoolean("isRoutingShow");
            if (isRouting) {
                // Saving user type 2 makes getOfflineMapType return 2 later, unless the intent
                // carries a nonzero "offline_map_type".
                myPreferencesManager.saveIntPreferences("map_setting_type_user", 2);
                final Intent intent = new Intent(this, RoutingActivity.class);
                if (backToMainMenu) {
                    intent.putExtra("backToMainMenu", true);
                }
                startActivityForResult(intent, 174);
            }

            // May be null when the extra is absent; the check further down handles that.
            startTrigger = bundle.getString("map_trigger");
        } else {
            mapId = "0";
        }

        progressBar = (ProgressBar) findViewById(R.id.map_indeterminate_bar);
        getPointsData();
        fragmentManager = getSupportFragmentManager();

        switcherLayout = (LinearLayout) findViewById(R.id.map_switcher_layout);
        textQueryLayout = (LinearLayout) findViewById(R.id.map_text_query_layout);
        textQueryLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSearchQuery(null);
                    }
                }
        );
        textQuery = (TextView) findViewById(R.id.map_text_query);

        // Fragments already assigned to these fields are reused; only null ones are created.
        if (onlineMapFragment == null) {
            onlineMapFragment = new OnlineMapFragment();
        }

        if (listFragment == null) {
            listFragment = new MapListFragment();
        }

        if (offlineMapFragment == null) {
            offlineMapFragment = new OfflineMapFragment();
        }

        if (offlineMapDetailFragment == null) {
            offlineMapDetailFragment = new MapState();
        }

        fragmentContainer = (FrameLayout) findViewById(R.id.map_fragment_container);

        listSwitchContainer =
                (LinearLayout) findViewById(R.id.map_switch_to_list_container);
        offlineSwitchContainer =
                (LinearLayout) findViewById(R.id.map_switch_to_offline_map_container);
        mapSwitchContainer =
                (LinearLayout) findViewById(R.id.map_switch_to_map_container);

        titleColor = new ColorsManager(this).getTitleColor();

        listSwitchText = (TextView) findViewById(R.id.map_switch_to_list);
        // The pressed state is added before the wildcard, and StateListDrawable uses the first
        // matching state, so LightBlue shows only while the tab is pressed.
        ColorDrawable listNormalColor = new ColorDrawable(titleColor);
        ColorDrawable listPressedColor = new ColorDrawable(this.getResources().getColor(R.color.LightBlue));
        StateListDrawable listStateList = new StateListDrawable();
        listStateList.addState(new int[] {android.R.attr.state_pressed}, listPressedColor);
        listStateList.addState(StateSet.WILD_CARD, listNormalColor);
        // View.setBackground exists from API 16; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            listSwitchText.setBackground(listStateList);
        } else {
            //noinspection deprecation
            listSwitchText.setBackgroundDrawable(listStateList);
        }

        if (this instanceof EasyMapActivity) {
            listSwitchText.setText(getString(R.string.directory).toUpperCase());
        } else {
            listSwitchText.setText(listSwitchText.getText().toString().toUpperCase());
        }
        logger.info("mapTrigger is " + mapTrigger);
        listSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the list tab while it is already selected resets the catalog in
                // EasyMapActivity and clears the current points first.
                if (!mapTrigger.equals("list")) {
                    mapTrigger = "list";
                    showCurrentFragment();
                } else if (BaseMapActivity.this instanceof EasyMapActivity) {
                    if (mapPoints != null) {
                        mapPoints.clear();
                    }

                    EasyMapActivity thisActivity = (EasyMapActivity) BaseMapActivity.this;
                    thisActivity.resetCatalog();
                    thisActivity.setCatalog(thisActivity.catalog);
                }
            }
        });

        mapSwitchText = (TextView) findViewById(R.id.map_switch_to_map);
        ColorDrawable mapNormalColor = new ColorDrawable(titleColor);
        ColorDrawable mapPressedColor = new ColorDrawable(this.getResources().getColor(R.color.LightBlue));
        StateListDrawable mapStateList = new StateListDrawable();
        mapStateList.addState(new int[] {android.R.attr.state_pressed}, mapPressedColor);
        mapStateList.addState(StateSet.WILD_CARD, mapNormalColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mapSwitchText.setBackground(mapStateList);
        } else {
            //noinspection deprecation
            mapSwitchText.setBackgroundDrawable(mapStateList);
        }

        mapSwitchText.setText(mapSwitchText.getText().toString().toUpperCase());
        mapSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mapTrigger.equals("online_map")) {
                    mapTrigger = "online_map";
                    showCurrentFragment();
                }
            }
        });

        offlineSwitchText = (TextView) findViewById(R.id.map_switch_to_offline_map);
        ColorDrawable offlineNormalColor = new ColorDrawable(titleColor);
        ColorDrawable offlinePressedColor = new ColorDrawable(this.getResources().getColor(R.color.LightBlue));
        StateListDrawable offlineStateList = new StateListDrawable();
        offlineStateList.addState(new int[] {android.R.attr.state_pressed}, offlinePressedColor);
        offlineStateList.addState(StateSet.WILD_CARD, offlineNormalColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            offlineSwitchText.setBackground(offlineStateList);
        } else {
            //noinspection deprecation
            offlineSwitchText.setBackgroundDrawable(offlineStateList);
        }
        offlineSwitchText.setText(offlineSwitchText.getText().toString().toUpperCase());
        offlineSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mapTrigger.equals("offline_map")) {
                    mapTrigger = "offline_map";
                    showCurrentFragment();
                }
            }
        });

        // The first display uses mapTrigger's current value, "list" for a fresh activity; a
        // nonempty start trigger then replaces it with a second display.
        showCurrentFragment();

        if (startTrigger != null && !startTrigger.equals("")) {
            this.mapTrigger = startTrigger;
            showCurrentFragment();
        }

        // Created here because onPause and the download methods dereference it.
        downloadHelper = new DownloadHelper(this);

        sortButton = (SmallCircleView) findViewById(R.id.easy_map_circle_small);
        routeButton = (BigCircleView) findViewById(R.id.easy_map_circle);
        locationButton = (SmallCircleView) findViewById(R.id.easy_map_circle_small_second);

        // The dp values are turned into pixels once for this screen's density and used by the
        // button and banner layout methods.
        Helper helper = new Helper(this);
        // 3 dp
        tinyMargin = (int) helper.dipToPixel(3);
        // 16 dp
        smallMargin = (int) helper.dipToPixel(16);
        // 24 dp
        mediumMargin = (int) helper.dipToPixel(24);
        // 50 dp
        adBannerMargin = (int) helper.dipToPixel(50);
        // 72 dp
        circleSpacing = (int) helper.dipToPixel(72);
        // 80 dp
        bottomBarMargin = (int) helper.dipToPixel(80);
    }

    /**
     * The ad view is destroyed before the superclass runs. The billing service is unbound only
     * when billing holds a bound service. unregisterReceiver throws IllegalArgumentException for a
     * receiver not registered, which is logged and ignored.
     */
    @Override
    public void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();

        if (billingHelper.billingService != null) {
            unbindService(billingHelper.serviceConnection);
        }

        if (downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException e) {
                logger.log(Level.FINE, "IllegalArgumentException", e);
            }
        }
    }

    /**
     * Clears the resumed flag in preferences and marks the download helper as no longer
     * downloading.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        myPreferencesManager.saveIntPreferences("isSuperMapActivityResumed", 0);
        downloadHelper.downloading = false;
    }

    /**
     * Unzipping runs before checkOfflineMap, so a map unpacked here already counts as present for
     * that check.
     */
    @Override
    public void onResume() {
        super.onResume();

        initAdBanner();

        if (adView != null) {
            adView.resume();
        }

        myPreferencesManager.saveIntPreferences("isSuperMapActivityResumed", 1);
        getPointsData();
        // a map zip downloaded from another screen is unpacked here
        unzipMapFile();
        checkOfflineMap();
    }

    @Override
    public void onStop() {
        super.onStop();
        // locationTracker is created in onCreate. The null check covers a stop that arrives before that.
        if (locationTracker != null) {
            locationTracker.stop();
        }
    }

    /**
     * Returns the centre of the bounding box of all points, with the zoom in the altitude field.
     * get(i) looks up keys 0 to size-1, so points are expected to be keyed densely from 0 with
     * numeric "latitude" and "longitude" strings.
     */
    protected GeoPoint computePointsCenter() {
        GeoPoint result;
        double maxLatitude, minLatitude, maxLongitude, minLongitude;

        if (this.mapPoints != null) {
            // The int extremes act as sentinels, so the first point replaces all four bounds.
            minLatitude = Integer.MAX_VALUE;
            maxLatitude = Integer.MIN_VALUE;
            minLongitude = Integer.MAX_VALUE;
            maxLongitude = Integer.MIN_VALUE;

            for (int i = 0; i < this.mapPoints.size(); i++) {
                HashMap<String, String> map = mapPoints.get(i);

                double currentLatitude = Double.valueOf(map.get("latitude"));
                double currentLongitude = Double.valueOf(map.get("longitude"));

                if (currentLatitude < minLatitude) {
                    minLatitude = currentLatitude;
                }
                if (currentLatitude > maxLatitude) {
                    maxLatitude = currentLatitude;
                }

                // Longitude.
                if (currentLongitude < minLongitude) {
                    minLongitude = currentLongitude;
                }
                if (currentLongitude > maxLongitude) {
                    maxLongitude = currentLongitude;
                }
            }
        } else {
            // With no points the sentinels stay: the centre is (-0.5, -0.5), since (MIN_VALUE +
            // MAX_VALUE) / 2 = -0.5, and the span of about 4.29e9 gives zoom 1.
            maxLatitude = Integer.MIN_VALUE;
            maxLongitude = Integer.MIN_VALUE;

            minLatitude = Integer.MAX_VALUE;
            minLongitude = Integer.MAX_VALUE;
        }

        result = new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2);

        final int zoom = getZoomLevel(maxLatitude, minLatitude, maxLongitude, minLongitude);
        result.setAltitude(zoom);

        return result;
    }

    /**
     * Builds a zoom from four stored border strings: left is used as minimum latitude, bottom as
     * minimum longitude, right as maximum latitude and top as maximum longitude. Empty or
     * unparsable values count as 0. If all are missing, both spans are 0 and the zoom is 12.
     */
    protected int getBorderZoom() {
        final String leftBorder = myPreferencesManager.loadStringPreferences("map_border_left");
        final String bottomBorder = myPreferencesManager.loadStringPreferences("map_border_bottom");
        final String rightBorder = myPreferencesManager.loadStringPreferences("map_border_right");
        final String topBorder = myPreferencesManager.loadStringPreferences("map_border_top");

        double minLatitude = 0;
        if (leftBorder != null && !leftBorder.equals("")) {
            try {
                minLatitude = Double.parseDouble(leftBorder);
            } catch (NumberFormatException nfe) {
                // ignored, value stays 0
            }
        }

        double minLongitude = 0;
        if (bottomBorder != null && !bottomBorder.equals("")) {
            try {
                minLongitude = Double.parseDouble(bottomBorder);
            } catch (NumberFormatException nfe) {
                // ignored, value stays 0
            }
        }

        double maxLatitude = 0;
        if (rightBorder != null && !rightBorder.equals("")) {
            try {
                maxLatitude = Double.parseDouble(rightBorder);
            } catch (NumberFormatException nfe) {
                // ignored, value stays 0
            }
        }

        double maxLongitude = 0;
        if (topBorder != null && !topBorder.equals("")) {
            try {
                maxLongitude = Double.parseDouble(topBorder);
            } catch (NumberFormatException nfe) {
                // ignored, value stays 0
            }
        }

        return getZoomLevel(maxLatitude, minLatitude, maxLongitude, minLongitude);
    }

    /**
     * A nonzero "offline_map_type" extra wins and is returned unchanged. Otherwise the user
     * setting 1 or 2 is used; failing that, server setting 0 gives 1 and any other value gives 2.
     */
    protected int getOfflineMapType() {
        int result = 1;

        final Bundle bundle = getIntent().getExtras();
        int offlineMapType = 0;

        if (bundle != null) {
            offlineMapType = bundle.getInt("offline_map_type");
        }

        if (offlineMapType == 0) {
            final int userType =
                    myPreferencesManager.loadIntPreferences("map_setting_type_user");
            if (userType == 1) {
                result = 1;
            } else if (userType == 2) {
                result = 2;
            } else {
                final int serverType =
                        myPreferencesManager.loadIntPreferences("map_setting_type_server");
                result = serverType == 0 ? 1 : 2;
            }
        } else {
            result = offlineMapType;
        }

        return result;
    }

    public void restartApp() {
        Helper.restartApp(this);
    }

    /**
     * Runs only when shouldShowBuyDialog holds. Each showing adds 1 to a stored counter. While the
     * counter is below 5 the dialog offers Buy or a free try with the uses left; from 5 on it
     * offers only Buy or Cancel, and both switch to the online map. Example: a first showing moves
     * the counter from 0 to 1 and labels the free button "(4)".
     */
    protected void showBuyDialog() {
        if (shouldShowBuyDialog()) {
            if (isRouting) {
                isRouting = false;
            } else {
                final int currentValue = 1;
                int maxCounterValue = 5;
                int counterValue = myPreferencesManager.loadIntPreferences("offline_map_show_calculate_counter");
                counterValue += currentValue;
                myPreferencesManager.saveIntPreferences(
                    "offline_map_show_calculate_counter", counterValue);

                if (counterValue < maxCounterValue) {
                    easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "free", "loads", null).build());
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setMessage(this.getString(R.string.buy_access_or_use_it_free));

                    dialog.setPositiveButton(this.getString(R.string.buy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "free", "press buy", null).build());
                            billingHelper.showPremiumOrPurchase();
                        }
                    });

                    dialog.setNegativeButton(
                        this.getString(R.string.try_for_free) + " (" + (maxCounterValue - counterValue) + ")",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "free", "press try for free", null).build());
                            }
                        });
                    // Billing receives the dialog that is now showing, along with the purchase
                    // query.
                    billingHelper.queryPurchases(dialog.show());
                } else {
                    easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "only paid", "loads", null).build());
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setMessage(this.getString(R.string.click_buy));
                    dialog.setPositiveButton(this.getString(R.string.buy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "only paid", "press buy", null).build());
                            // until the purchase is done the online map is shown
                            mapTrigger = "online_map";
                            showCurrentFragment();
                            billingHelper.showPremiumOrPurchase();
                        }
                    });
                    dialog.setNegativeButton(this.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "only paid", "press cancel", null).build());
                            mapTrigger = "online_map";
                            showCurrentFragment();
                        }
                    });
                    billingHelper.queryPurchases(dialog.show());
                }
            }
        }
    }

    /**
     * Asks for free text; OK sends it to setSearchQuery, which reloads points and lists with the
     * query, and Cancel does nothing.
     */
    protected void showTextInputDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(getString(R.string.eanter_text));

        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                setSearchQuery(input.getText().toString());
            }
        });

        alert.setNegativeButton(this.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * saves mapTrigger for opening map or list
     */
    public void saveMapTriggerForRoute() {
        // Stores the current tab under a route-specific key so the screen can be found again after
        // adding a point to a route.
        myPreferencesManager.saveStringPreferences("map_trigger_for_add_point_to_route", mapTrigger);
    }

    /**
     * Unpacks <external>/mobotex/<name>.zip only when the .map file is missing and the zip's byte
     * length equals the stored expected size. A partial or stale zip is left alone. Example:
     * stored "1048576" with a 1048576-byte zip triggers the unzip.
     */
    protected void unzipMapFile() {
        Log.d("SuperMapActivity", "Start unzip");

        String mapName = getMapName();
        final File mapFile = getMapFile(mapName);
        final File zipFile = new File(Environment.getExternalStorageDirectory() + "/mobotex/" + mapName + ".zip");

        Log.d("SuperMapActivity", "Start unzip");
        Log.d("SuperMapActivity", "!getMapFile(mapFileName).exists() = " +
                !mapFile.exists());
        Log.d("SuperMapActivity", "zipFile.exists() = " + zipFile.exists());
        Log.d("SuperMapActivity", "zipFile.length()==getMapDataSize() = "
                + (zipFile.length() == getMapDataSize()));
        Log.d("SuperMapActivity", "zipFile.length() = " + zipFile.length());
        Log.d("SuperMapActivity", "getMapDataSize() = " + getMapDataSize());

        if (!mapFile.exists() &&
                zipFile.exists() &&
                zipFile.length() == getMapDataSize()) {
            Log.d("SuperMapActivity", "Start unzip 2");
            final UnZipHelper unZipHelper = new UnZipHelper();
            unZipHelper.unzipFile(this, zipFile, null, null, easyTracker);
        }
    }

    /**
     * Parses the stored "offline_map_file_size_v2" string; an empty or unparsable value gives 0.
     */
    protected float getMapDataSize() {
        float result = 0f;
        final String dataSize = myPreferencesManager.loadStringPreferences("offline_map_file_size_v2");
        if (dataSize != null && !dataSize.equals("")) {
            try {
                result = Float.parseFloat(dataSize);
            } catch (NumberFormatException nfe) {
                // ignored, size stays 0
            }
        }
        return result;
    }
}
