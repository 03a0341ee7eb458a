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

import com.google.android.gms.maps.model.Marker;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.start.StartActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: directions from the device to a point, computed offline on the downloaded graph. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRoutingTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void routingIconDrawsTheFootRouteOnTheDownloadedOfflineMap() throws Exception {
        MyPreferencesManager prefs = new MyPreferencesManager(ctx);
        Host.next(Host.launch(), StartActivity.class);
        Host.idleUntil(() -> !prefs.loadStringPreferences("offline_map_file_size_v2").isEmpty());
        MainActivity main = Host.mainMenu();
        ((ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(1).performClick();
        MapActivity map = Host.next(main, MapActivity.class);

        map.offlineSwitchText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map.offlineMapFragment.downloadButton.performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE); // no Wi-Fi: download anyway
        Host.completeDownloads(map);
        Host.idleUntil(map.offlineMapFragment::isMapReady);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mobotex/samplecity-gh/samplecity-gh").isDirectory());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9364);
        here.setLongitude(30.3022);
        here.setTime(1);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        map.mapSwitchText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Marker marker : map.onlineMapFragment.markers)
            if ("Old Fortress".equals(marker.getTitle())) map.onlineMapFragment.onMarkerClick(marker);
        map.mapController.infoWindowView.findViewById(R.id.map_list_routing).performClick();
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount()); // foot or car
        Host.tap(DialogInterface.BUTTON_POSITIVE);

        assertEquals("offline_map", map.mapTrigger);
        Host.idleUntil(() -> map.offlineMapFragment.routeLine != null);
        List<LatLong> route = map.offlineMapFragment.routeLine.getLatLongs();
        assertEquals(59.935, route.get(0).latitude, 0.003);                   // from the street nearest the device
        assertEquals(59.95, route.get(route.size() - 1).latitude, 0.001);      // to the fortress
        assertEquals(30.317, route.get(route.size() - 1).longitude, 0.003);
    }
}
