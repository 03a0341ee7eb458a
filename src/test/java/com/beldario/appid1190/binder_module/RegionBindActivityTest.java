/*
 * Tests the region picker in two cases. In the first, a GPS fix is granted, the server list marks
 * the region the device is in, and tapping a row stores that region as the app id and restarts
 * StartActivity. In the second, no server answer arrives and the list is rebuilt from earlier
 * chosen regions whose local data exists. The helpers open the screen through IntentChooser,
 * render the rows as bracketed text, and tap a row while asserting the restart.
 */
package com.beldario.appid1190.binder_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.network.city_changer.CityChangerService;
import com.beldario.appid1190.start.StartActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 27: the region list (E13) preselects the region the device is in; a tap binds the app to it and restarts the start. */
@RunWith(RobolectricTestRunner.class)
public class RegionBindActivityTest {

    /**
     * Host makes CityChangerService bindable before the region screen is opened from the main menu
     * with the "easy_apps_relations" type.
     */
    private static RegionBindActivity regions() {
        Host.bindServices(CityChangerService.class);
        MainActivity main = Host.mainMenu();
        new IntentChooser(main, "easy_apps_relations", null, "Regions");
        return Host.next(main, RegionBindActivity.class);
    }

    /**
     * Renders each row afresh and appends " *" when the row's icon is visible, giving for example
     * "[Other Town][Sample City *][Lakeside]" where the middle region is preselected.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append('[').append(((TextView) row.findViewById(R.id.standart_listview_item_text)).getText())
                    .append(row.findViewById(R.id.standart_listview_item_icon).getVisibility() == View.VISIBLE ? " *" : "").append(']');
        }
        return rows.toString();
    }

    private static void tap(RegionBindActivity screen, ListView list, int position) {
        // performItemClick goes through the list's item-click listener rather than the row's own
        // click. Reading the next started activity also consumes it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listPreselectsTheRegionHereAndATapBindsTheAppToIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted, the GPS provider is enabled and a last-known fix with the
        // current time is set, so the screen can read a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.94);
        here.setLongitude(30.31);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        RegionBindActivity screen = regions();
        ListView list = (ListView) screen.findViewById(R.id.standart_listview_listview);
        Host.idleUntil(() -> list.getAdapter() != null);
        assertEquals("[Other Town][Sample City *][Lakeside]", rows(list));
        // The loader is hidden once the list has its data.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.standart_listview_loader).getVisibility());

        // Position 1 is the preselected row, so the tap binds the app to that region.
        tap(screen, list, 1);
        MyPreferencesManager prefs = new MyPreferencesManager(app);
        assertEquals("1190", prefs.loadStringPreferences("APP_ID"));
        // region_click_id gathers the tapped region ids, and after this single tap it holds only
        // "1190". The region's name is saved under a key that ends in its id.
        assertEquals(new HashSet<>(Arrays.asList("1190")), prefs.loadStringSet("region_click_id"));
        assertEquals("Sample City", prefs.loadStringPreferences("region_bind_activity_name_1190"));
    }

    @Test
    public void withoutAnAnswerItListsTheChosenRegionsThatHaveTheirDataSaved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MyPreferencesManager prefs = new MyPreferencesManager(app);
        // Both regions were chosen before and both get a database file. Only 1191 also gets a
        // saved name and the JSON file under external storage, and only 1191 appears in the
        // expected list.
        prefs.saveStringSet("region_click_id", new HashSet<>(Arrays.asList("1191", "1192")));
        prefs.saveStringPreferences("region_bind_activity_name_1191", "Other Town");
        for (String id : new String[] {"1191", "1192"}) {
            File db = app.getDatabasePath("main" + id + ".sqlite");
            db.getParentFile().mkdirs();
            db.createNewFile();
        }
        File json = new File(Environment.getExternalStorageDirectory() + "/mobotex/data/main_json_1191");
        json.getParentFile().mkdirs();
        json.createNewFile();

        RegionBindActivity screen = regions();
        // Calling onRegionsLoaded with null stands for the case where no list came back, which
        // makes the screen fall back to the saved regions.
        screen.onRegionsLoaded(null);
        ListView list = (ListView) screen.findViewById(R.id.standart_listview_listview);
        assertEquals("[Other Town]", rows(list));
        tap(screen, list, 0);
        // Tapping the fallback row switches APP_ID to that saved region's id.
        assertEquals("1191", prefs.loadStringPreferences("APP_ID"));
    }
}
