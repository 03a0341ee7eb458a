/*
 * Robolectric tests of the map screen for a category, its list and its online map. Each test
 * starts from the shipped database, may simulate a GPS fix next to the fortress or store
 * preferences, then opens the map as a menu row does. The assertions read either the list rows or
 * the markers and info window on the online map. Helpers turn the rows into one "[name distance]"
 * string, tap a marker by its title, and read a point's favorite flag back from the markers table.
 * The default locale and the stored sort type are read when a map is opened, so each must be set
 * before the screen that depends on it.
 */
package com.beldario.appid1190.map_module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.LeftMenu;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.TipTabActivity;
import com.beldario.appid1190.map_module.contact_page.NormalContactPageActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the points of a category as a list and on the map, with their info window. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * The application context gives the shadowed location service, and it opens the preferences
     * and the database tables that the tests check.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Values saved here before a map opens are read when that screen starts; the sort type is also
     * read back after each sort tap.
     */
    private final MyPreferencesManager prefs = new MyPreferencesManager(ctx);

    @Before
    public void installShippedDatabase() {
        // @Before runs this ahead of every test, so each test opens its screens on the database
        // that this call installs.
        Host.installShippedDatabase();
    }

    /** The device stands next to the Old Fortress (59.95, 30.317). */
    private void deviceNearFortress() {
        // The longitude lies 0.001 degrees west of the fortress; at latitude 59.95 that is about
        // 0.001 × 111.3 × cos 59.95° ≈ 0.056 km, shown as "0.06 km" or "0.03 mi".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9500);
        here.setLongitude(30.3160);
        here.setTime(1);
        // The fix stays the shadow LocationManager's last GPS position for the rest of the test,
        // so maps opened later still see it.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    /** Opens the map of the shipped left menu's "map" row the way a menu tap does. */
    private MapActivity openLeftMenuMap() {
        // The table opens the database file that Settings names for this context, the same file
        // that the map screen reads.
        LeftMenu table = new LeftMenu(ctx, new Settings().getDbFileName(ctx));
        // Takes the first row whose item_type is "map" and keeps its type, URL and name so the tap
        // can be replayed.
        HashMap<String, String> row = table.select(new String[] {"item_type", "item_url", "item_name"},
                "item_type=?", new String[] {"map"}).valueAt(0);
        // The table is closed before any activity starts, so the map opens the file with no other
        // handle left open.
        table.closeDatabase();
        CategoriesListActivity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        // The IntentChooser constructor starts the screen that the row's type selects, from the
        // categories list built above.
        new IntentChooser(from, row.get("item_type"), row.get("item_url"), row.get("item_name"));
        return Host.next(from, MapActivity.class);
    }

    /** Each list row as "name distance". */
    private static String rows(MapActivity map) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < map.adapter.getCount(); i++) {
            // Each row is inflated fresh with no view to reuse, so the text shown is what the
            // adapter currently holds.
            View row = map.adapter.getView(i, null, map.listView);
            // The cite view holds the distance; when there is no position it is empty and the row
            // reads "[Old Fortress ]".
            rows.append('[').append(((TextView) row.findViewById(R.id.contacts_listview_title)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.contacts_listview_cite)).getText()).append(']');
        }
        return rows.toString();
    }

    /** Shows the online map and taps the marker of the given point there. */
    private static View tapMarker(MapActivity map, String name) {
        // Switches to the online map, and idling the main looper lets the fragment add its markers
        // before the loop reads them.
        map.mapSwitchText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every marker whose title matches is clicked, and the view returned is the controller's
        // shared info window.
        for (Marker marker : map.onlineMapFragment.markers)
            if (name.equals(marker.getTitle())) map.onlineMapFragment.onMarkerClick(marker);
        return map.mapController.infoWindowView;
    }

    private String favorite(String serverId) {
        MarkersTable table = new MarkersTable(ctx, new Settings().getDbFileName(ctx));
        // The flag comes back as the column's text, "1" when the point is a favorite and "0" when
        // it is not.
        String flag = table.select(new String[] {"favorite"}, "server_id=?", new String[] {serverId}).valueAt(0).get("favorite");
        table.closeDatabase();
        return flag;
    }

    @Test
    public void leftMenuMapRowListsItsPointsNearestFirst() throws Exception {
        deviceNearFortress();
        // Sort type 1 is stored before opening, so the list starts sorted by distance.
        prefs.saveIntPreferences("maplist_sort_type", 1);
        prefs.saveStringPreferences("map_url_1", "http://main.appmaker.example/api/getPoints/map/1");
        MapActivity map = openLeftMenuMap();
        // The serial executor runs its tasks one at a time in queue order, so this flag is set
        // only after every task queued before it, including the map's point fetch.
        AtomicBoolean fetched = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched.set(true));
        Host.idleUntil(fetched::get);

        // Nearest first: 0.03 mi, 1.06 mi, 1.16 mi, which are the km figures 0.06, 1.70 and 1.87
        // divided by about 1.609.
        assertEquals("[Old Fortress 0.03 mi][Bronze Horseman 1.06 mi][Cathedral Square 1.16 mi]", rows(map));
        // Tapping the first row, the fortress, opens its contact page with server id 101.
        map.adapter.getView(0, null, map.listView).performClick();
        Intent contact = shadowOf(map).getNextStartedActivity();
        assertEquals(NormalContactPageActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("101", contact.getStringExtra("server_id"));
    }

    @Test
    public void actionBarShowsTheTitleAndItsSearchFiltersTheList() throws Exception {
        MapActivity map = openLeftMenuMap();
        assertEquals("Sights", map.getSupportActionBar().getTitle().toString());
        // The search button opens a dialog whose view is an EditText, and the positive button
        // applies the typed text as the filter.
        map.findViewById(R.id.map_favorite_list_action_bar_search).performClick(); // the bar's search button
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("fort");
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // No position is simulated, so the one row that remains has a blank distance.
        assertEquals("[Old Fortress ]", rows(map));
    }

    @Test
    public void sortButtonSwitchesBetweenNamesAndDistances() throws Exception {
        deviceNearFortress();
        MapActivity map = openLeftMenuMap();
        // With the default sort type 0 the rows are sorted by name, whatever their distances.
        assertEquals("[Bronze Horseman 1.06 mi][Cathedral Square 1.16 mi][Old Fortress 0.03 mi]", rows(map));
        // Each tap flips the sort type between 0 and 1, stores it, and re-sorts the rows already
        // shown.
        map.sortButton.performClick();
        assertEquals(1, prefs.loadIntPreferences("maplist_sort_type"));
        assertEquals("[Old Fortress 0.03 mi][Bronze Horseman 1.06 mi][Cathedral Square 1.16 mi]", rows(map));
        map.sortButton.performClick();
        assertEquals(0, prefs.loadIntPreferences("maplist_sort_type"));
        assertEquals("[Bronze Horseman 1.06 mi][Cathedral Square 1.16 mi][Old Fortress 0.03 mi]", rows(map));
    }

    @Test
    public void distancesInMilesOnlyInUsAndGbAndBlankWithoutPosition() throws Exception {
        MapActivity map = openLeftMenuMap();
        // Without a fix every distance is blank, in the list and in the info window alike.
        assertEquals("[Bronze Horseman ][Cathedral Square ][Old Fortress ]", rows(map));
        assertEquals("", ((TextView) tapMarker(map, "Old Fortress").findViewById(R.id.map_list_type)).getText().toString());

        // Canada gives kilometres, so the same points read 1.70, 1.87 and 0.06 km.
        Locale.setDefault(Locale.CANADA);
        deviceNearFortress();
        map = openLeftMenuMap();
        assertEquals("[Bronze Horseman 1.70 km][Cathedral Square 1.87 km][Old Fortress 0.06 km]", rows(map));
        assertEquals("0.06 km", ((TextView) tapMarker(map, "Old Fortress").findViewById(R.id.map_list_type)).getText().toString());

        // The fix from the Canada step is still in place; with the UK locale the distances switch
        // to miles.
        Locale.setDefault(Locale.UK);
        map = openLeftMenuMap();
        // The stored sort type is 0 here, so one tap sorts by distance, and the button shows the
        // miles variant of its icon.
        map.sortButton.performClick();
        assertEquals("[Old Fortress 0.03 mi][Bronze Horseman 1.06 mi][Cathedral Square 1.16 mi]", rows(map));
        assertEquals(R.drawable.ic_az_distance_mi, shadowOf(map.sortButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void markerTapOpensInfoWindowWhoseButtonsWork() throws Exception {
        MapActivity map = openLeftMenuMap();
        View window = tapMarker(map, "Cathedral Square");
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals("Cathedral Square", ((TextView) window.findViewById(R.id.map_list_title)).getText().toString());

        // The first tap marks point 102 as a favorite straight away; the second asks for
        // confirmation, and only the positive button clears the flag.
        window.findViewById(R.id.map_list_favorite).performClick();
        assertEquals("1", favorite("102"));
        window.findViewById(R.id.map_list_favorite).performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", favorite("102"));

        // Tapping the window's body opens the contact page of the point that the window shows.
        window.findViewById(R.id.map_list_item_layout).performClick();
        Intent contact = shadowOf(map).getNextStartedActivity();
        assertEquals(NormalContactPageActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("102", contact.getStringExtra("server_id"));

        // A click on the map, even with no position, hides the info window.
        map.onlineMapFragment.onMapClick(null);
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void searchResultShowsTheChosenPointOnTheMap() throws Exception {
        CategoriesListActivity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        new IntentChooser(from, "search", null, null);
        // A controller is built from the started intent instead of using Host.next, so the test
        // can pause and resume the map around the search result.
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        MapActivity map = screen.pause().get();
        // Robolectric hands started activities back newest first, so the tip is taken first and
        // the search intent is the next one read.
        Host.next(map, TipTabActivity.class); // the map's first-use tip, started after the search
        Intent search = shadowOf(map).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Delivering server id 102 while the map is paused and then resuming it leaves one marker,
        // for that point alone.
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("search_server_id", "102"));
        screen.resume();
        assertEquals(1, map.onlineMapFragment.markers.size());
        assertEquals("Cathedral Square", map.onlineMapFragment.markers.get(0).getTitle());
    }

    @Test
    public void borderZoomFitsTheStoredBorders() throws Exception {
        prefs.saveStringPreferences("map_border_left", "30.2");
        prefs.saveStringPreferences("map_border_right", "30.4");
        prefs.saveStringPreferences("map_border_bottom", "59.9");
        prefs.saveStringPreferences("map_border_top", "60.0");
        // The longitude span is 0.2 degrees and the latitude span 0.1; for these borders the zoom
        // is expected to be 11.
        assertEquals(11, openLeftMenuMap().getBorderZoom()); // a span of 0.2 degrees
    }

    @Test
    public void routingWithoutLocationTrackerSaysThePositionIsNotFound() throws Exception {
        MapActivity map = openLeftMenuMap();
        // No fix is simulated, and the helper gets null for its last argument; asking for a foot
        // route then shows the position-not-found toast.
        new InfoWindowHelper(map, map.mainLayout, null).startRouting(prefs, "foot");
        assertEquals(map.getString(R.string.map_my_position_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinnedPointsComeFirstInTheirOwnOrder() {
        // The second argument is a float that orders items, and the third marks an item as pinned;
        // other has the smallest number but is not pinned.
        MarkerItem near = new MarkerItem(new HashMap<>(), 1, true), far = new MarkerItem(new HashMap<>(), 2, true);
        MarkerItem other = new MarkerItem(new HashMap<>(), 0.5f, false);
        MarkerItem[] items = {far, other, near};
        // sortMode is static, so the mode set here applies to every MarkerItem comparison that
        // follows in this JVM.
        MarkerItem.sortMode = 0;
        Arrays.sort(items, Collections.reverseOrder());
        // In reverse order the pinned items come first, 1 before 2, and only then the unpinned
        // item at 0.5.
        assertArrayEquals(new MarkerItem[] {near, far, other}, items);
    }
}
