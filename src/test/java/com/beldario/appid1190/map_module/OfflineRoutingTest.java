/*
 * End-to-end tests of offline routing: the offline map and its routing graph are downloaded and
 * unpacked, the device is placed at the Bronze Horseman, and a route to the Old Fortress is
 * requested. One test starts from a marker's info window on the category map, the other from the
 * easy map's route button through the routing screen. Both tests wait first for the start screen
 * to store the offline map file size. Both end in a shared check: the travel dialog offers two
 * choices, and the route drawn on the offline map runs from the street next to the device to the
 * fortress.
 */
package com.beldario.appid1190.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.network.address_search.AddressBingSearchService;
import com.beldario.appid1190.network.address_search.AddressYandexSearchService;
import com.beldario.appid1190.start.StartActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: directions from the device to a point, computed offline on the downloaded graph. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRoutingTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The device stands at the Bronze Horseman. */
    private void deviceAtBronzeHorseman() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9364);
        here.setLongitude(30.3022);
        here.setTime(1);
        // The fix is simulated only after the download, just before routing, so it becomes the
        // position that routing starts from.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Foot or car is asked; foot draws the route from the device to the fortress on the offline map. */
    private static void assertFootRouteToFortress(BaseMapActivity map) throws Exception {
        // Two list entries, foot and car, are offered before anything is computed.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // Routing switches the screen to its offline map, and the route line is drawn on that
        // fragment.
        assertEquals("offline_map", map.mapTrigger);
        // The route is computed off the main thread, so the test waits until the fragment holds
        // the line.
        Host.idleUntil(() -> map.offlineMapFragment.routeLine != null);
        List<LatLong> route = map.offlineMapFragment.routeLine.getLatLongs();
        // The line starts on the street nearest the fix at 59.9364, within 0.003 degrees of
        // 59.935, and not at the fix itself.
        assertEquals(59.935, route.get(0).latitude, 0.003);                   // from the street nearest the device
        // The last point must be within 0.001 degrees of latitude and 0.003 degrees of longitude
        // of the fortress at 59.95, 30.317.
        assertEquals(59.95, route.get(route.size() - 1).latitude, 0.001);      // to the fortress
        assertEquals(30.317, route.get(route.size() - 1).longitude, 0.003);
    }

    @Test
    public void routingIconDrawsTheFootRouteOnTheDownloadedOfflineMap() throws Exception {
        MyPreferencesManager prefs = new MyPreferencesManager(ctx);
        Host.next(Host.launch(), StartActivity.class);
        // Waits until the start screen has stored a non-empty offline map file size, which the
        // download step below depends on.
        Host.idleUntil(() -> !prefs.loadStringPreferences("offline_map_file_size_v2").isEmpty());
        MainActivity main = Host.mainMenu();
        ((ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(1).performClick();
        MapActivity map = Host.next(main, MapActivity.class);

        // Downloading starts from the offline tab, so the test switches to it and idles the looper
        // for the fragment to appear.
        map.offlineSwitchText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map.offlineMapFragment.downloadButton.performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE); // no Wi-Fi: download anyway
        // Host finishes the queued downloads, and the test then waits until the fragment reports
        // the map ready.
        Host.completeDownloads(map);
        Host.idleUntil(map.offlineMapFragment::isMapReady);
        // The unpacked routing graph must exist as a directory under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mobotex/samplecity-gh/samplecity-gh").isDirectory());

        deviceAtBronzeHorseman();
        // The markers live on the online map, so the test switches back to it to tap the fortress
        // before routing.
        map.mapSwitchText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Marker marker : map.onlineMapFragment.markers)
            if ("Old Fortress".equals(marker.getTitle())) map.onlineMapFragment.onMarkerClick(marker);
        map.mapController.infoWindowView.findViewById(R.id.map_list_routing).performClick();
        assertFootRouteToFortress(map);
    }

    @Test
    public void easyMapRouteButtonRoutesToThePointPickedOnTheRoutingScreen() throws Exception {
        MyPreferencesManager prefs = new MyPreferencesManager(ctx);
        Host.next(Host.launch(), StartActivity.class);
        Host.idleUntil(() -> !prefs.loadStringPreferences("offline_map_file_size_v2").isEmpty());
        // The shipped database is installed only after the start screen has stored the file size,
        // ahead of every easy map step.
        Host.installShippedDatabase();
        Host.bindServices(AddressYandexSearchService.class, AddressBingSearchService.class);
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        settings.findViewById(R.id.notification_settings_continue).performClick();
        EasyMapActivity map = Host.next(settings, EasyMapActivity.class);
        map.findViewById(R.id.easy_map_activity_offline_map).performClick(); // the right drawer's download
        Host.tap(DialogInterface.BUTTON_POSITIVE); // no Wi-Fi: download anyway
        Host.completeDownloads(map);
        TextView offlineItem = (TextView) map.findViewById(R.id.easy_map_activity_offline_map);
        // The drawer item's text changing to the open-offline-map string is the sign that the
        // download has been unpacked.
        Host.idleUntil(() -> map.getString(R.string.easy_map_open_offline_map).equals(offlineItem.getText().toString())); // unpacked

        deviceAtBronzeHorseman();
        map.findViewById(R.id.easy_map_activity_route).performClick();
        RoutingActivity routing = Host.next(map, RoutingActivity.class);
        ListView points = (ListView) routing.findViewById(R.id.search_poi_listview);
        // The routing screen swaps in a SearchResultsAdapter once its point list is loaded, and
        // row 0 is the fortress.
        Host.idleUntil(() -> points.getAdapter() instanceof SearchResultsAdapter);
        points.getAdapter().getView(0, null, points).performClick(); // the fortress
        // Robolectric does not deliver the routing screen's result to the easy map by itself, so
        // the result code and data are passed on by hand.
        shadowOf(map).receiveResult(routing.getIntent(), shadowOf(routing).getResultCode(), shadowOf(routing).getResultIntent());
        assertFootRouteToFortress(map);
    }
}
