/*
 * Drives the main map screen under Robolectric the way a user would: before each test it installs
 * the shipped database and a map centre, then reaches the map by pressing continue on the
 * notification settings screen. Each search types into the field one key at a time and reads back
 * the rows of the results container once the query has finished. Picking a row closes the search,
 * and the test then reads the points, markers or fragment the screen holds. The helpers share only
 * the application's preferences and database, so every test relies on the @Before step, and a test
 * may move the centre after the map is open because the next search picks up the new value.
 */
package com.beldario.appid1190.map_module.easymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.Marker;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.map_module.OnlineMapFragment;
import com.beldario.appid1190.network.address_search.AddressBingSearchService;
import com.beldario.appid1190.network.address_search.AddressYandexSearchService;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: the main map screen searches markers, maps, addresses and the history, and shows a result. */
@RunWith(RobolectricTestRunner.class)
public class EasyMapSearchTest {

    /**
     * The Robolectric application; preferences and the database written through it are the ones
     * the activities read.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** The shipped database as StartActivity.checkLocalDatabase installs it; the centre of main.json. */
    @Before
    public void installShippedDatabase() {
        // Copies the database from the assets so each test starts with the same maps and markers,
        // such as Sights and server ids 101 to 103.
        new MainMenu(context, new Settings().getDbFileName(context)).copyDatabaseFromAsset();
        // The centre is stored as two strings, and geocoder hits are measured against it.
        centre("59.94", "30.31");
        // Hands both address search service classes to Host before any screen opens, because the
        // geocoder searches below go through these services.
        Host.bindServices(AddressYandexSearchService.class, AddressBingSearchService.class);
    }

    /**
     * An empty pair of strings stands for no centre, and then no geocoder hit is dropped, as the
     * third case of the distance test checks.
     */
    private void centre(String latitude, String longitude) {
        new MyPreferencesManager(context).saveStringPreferences("latitude_center", latitude);
        new MyPreferencesManager(context).saveStringPreferences("longitude_center", longitude);
    }

    /**
     * setup() takes the settings screen through create, start and resume, so its continue button
     * works; Host.next returns the activity it started as an EasyMapActivity.
     */
    private static EasyMapActivity open() {
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        settings.findViewById(R.id.notification_settings_continue).performClick();
        return Host.next(settings, EasyMapActivity.class);
    }

    /** Opens the search if needed and types the text key by key; returns the result rows (title / address) when all are in. */
    private static String search(EasyMapActivity map, String text) throws Exception {
        // Clicks the search item only while the search is inactive, so later calls in one test
        // reuse the field that is already open.
        if (map.searchController.searchInactive) shadowOf(map).clickMenuItem(R.id.action_bar_search);
        EditText field = (EditText) map.findViewById(R.id.search_view);
        // Clears the previous query so the new text is not appended to it; an empty text leaves
        // the field empty, which the history test uses to list the history.
        field.setText("");
        // Appends one character at a time, so the field changes once per key as it would with
        // typing, not once for the whole text.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        // Rows are read only after the looper has run until no query is left running.
        Host.idleUntil(() -> map.searchHelper.runningQuery == null);
        StringBuilder rows = new StringBuilder();
        // Each row becomes "[title]", or "[title / address]" when its address view is visible, for
        // example "[Bronze Horseman / Senate Square, 2]".
        for (int i = 0; i < map.resultsContainer.getChildCount(); i++) {
            TextView address = (TextView) map.resultsContainer.getChildAt(i).findViewById(R.id.map_search_loader_address);
            rows.append('[').append(((TextView) map.resultsContainer.getChildAt(i).findViewById(R.id.map_search_loader_title)).getText())
                    .append(address.getVisibility() == View.VISIBLE ? " / " + address.getText() : "").append(']');
        }
        return rows.toString();
    }

    /** Taps a result row and waits as a user would while the search closes. */
    private static void pick(EasyMapActivity map, int row) {
        map.resultsContainer.getChildAt(row).performClick();
        // Advances the main looper clock by 300 ms so work posted with a delay while the search
        // closes runs before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Lists mapPoints in index order as "[name lat,lng server_id]"; a geocoder hit carries an
     * empty server id, so it ends in a space, as in "[Sample City, Main Street, 1 59.939,30.315
     * ]".
     */
    private static String shown(EasyMapActivity map) {
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < map.mapPoints.size(); i++) {
            HashMap<String, String> p = map.mapPoints.valueAt(i);
            points.append('[').append(p.get("name")).append(' ').append(p.get("latitude")).append(',').append(p.get("longitude"))
                    .append(' ').append(p.get("server_id")).append(']');
        }
        return points.toString();
    }

    @Test
    public void continueOpensTheMapWhereATypedAddressIsFoundAndShown() throws Exception {
        EasyMapActivity map = open();
        // the geocoder's two hits, nearest last
        assertEquals("[Sample City, Main Street, 15][Sample City, Main Street, 1]", search(map, "Main Street"));
        // Row 1 is the nearer hit, and after the pick it is the only point in mapPoints.
        pick(map, 1);
        assertTrue(map.searchController.searchInactive);
        // The online map fragment must be the one in the container once the pick has closed the
        // search.
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map_fragment_container) instanceof OnlineMapFragment);
        assertEquals("[Sample City, Main Street, 1 59.939,30.315 ]", shown(map));
    }

    @Test
    public void geocoderHitsFartherThan500kmFromTheCentreAreDropped() throws Exception {
        EasyMapActivity map = open();
        centre("55.48", "30.34"); // 495 km south of Garden Lane 3
        assertEquals("[Sample City, Garden Lane, 3]", search(map, "Garden Lane 3"));
        centre("55.38", "30.34"); // 506 km
        // When the only hit is dropped, the list shows a single "Nothing found" row, not an empty
        // one.
        assertEquals("[Nothing found]", search(map, "Garden Lane 3"));
        centre("", ""); // no centre: nothing is dropped
        assertEquals("[Sample City, Garden Lane, 3]", search(map, "Garden Lane 3"));
    }

    @Test
    public void historyListsTheLastTwoPickedResultsNewestFirst() throws Exception {
        EasyMapActivity map = open();
        assertEquals("[Sights]", search(map, "")); // no history yet: the maps of type 4 or 19
        // Three picks in turn: a marker, an address, then another marker; the history keeps only
        // the last two, so Old Fortress is no longer listed.
        search(map, "Old Fortress");
        pick(map, 0);
        search(map, "Main Street 1");
        pick(map, 0);
        search(map, "Bronze");
        pick(map, 0);
        assertEquals("[Bronze Horseman][Sample City, Main Street, 1]", search(map, ""));
        // Row 1 is the older pick, the address, and it shows the same point as when it was first
        // picked.
        pick(map, 1);
        assertEquals("[Sample City, Main Street, 1 59.939,30.315 ]", shown(map));
    }

    @Test
    public void mapsThenMarkersThenAddressesThenGeocoderHitsEachShownOnTheMap() throws Exception {
        EasyMapActivity map = open();
        // "sigh" matches the map Sights, and picking a map puts all three of its markers into
        // mapPoints with their server ids.
        assertEquals("[Sights]", search(map, "sigh"));
        pick(map, 0);
        assertEquals("[Old Fortress 59.95,30.317 101][Cathedral Square 59.934,30.306 102][Bronze Horseman 59.9364,30.3022 103]", shown(map));
        // Bronze Horseman matches only through its address, Senate Square, 2, and the geocoder's
        // hit comes after every row from the database.
        assertEquals("[Cathedral Square][Cathedral Square / Cathedral Square, 1][Bronze Horseman / Senate Square, 2]"
                + "[Sample City, Cathedral Square, 1]", search(map, "square"));
        // Row 2 is the marker found by its address; mapPoints then holds that marker alone, and
        // selectedPoint records its map.
        pick(map, 2);
        assertEquals("[Bronze Horseman 59.9364,30.3022 103]", shown(map));
        assertEquals("Sights", map.selectedPoint.get("map_name"));
    }

    @Test
    public void theMapShownStaysAndShowsEachFurtherPick() throws Exception {
        EasyMapActivity map = open();
        search(map, "Old Fortress");
        pick(map, 0);
        search(map, "sigh");
        pick(map, 0);
        // Picking the map after a marker replaces the single marker with the map's three.
        assertEquals("[Old Fortress][Cathedral Square][Bronze Horseman]", markers(map));
        search(map, "Bronze");
        pick(map, 0);
        // After several picks the fragment's view still sits in the same container, so the
        // fragment is reused and not replaced.
        assertEquals(map.findViewById(R.id.map_fragment_container), map.onlineMapFragment.getView().getParent());
        assertEquals("[Bronze Horseman]", markers(map));
    }

    /**
     * Reads the fragment's private "markers" field by reflection and returns the titles in list
     * order.
     */
    private static String markers(EasyMapActivity map) {
        StringBuilder titles = new StringBuilder();
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map.onlineMapFragment, "markers"))
            titles.append('[').append(marker.getTitle()).append(']');
        return titles.toString();
    }

    @Test
    public void whenTheYandexGeocoderFailsBingAnswers() throws Exception {
        // Yandex's request reaches a service for another host, whose server answers 404.
        Intent yandex = new Intent(context, AddressYandexSearchService.class);
        // Binding the Yandex intent hands back the binder of a freshly created Bing service, so
        // the Yandex search is answered by that service.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(yandex, yandex.getComponent(),
                Robolectric.buildService(AddressBingSearchService.class).create().get().onBind(yandex));
        EasyMapActivity map = open();
        // The single row is in Bing's form, street first, unlike the "Sample City, street, number"
        // rows in the other tests.
        assertEquals("[Garden Lane 3, Sample City]", search(map, "Garden Lane 3"));
        pick(map, 0);
        assertEquals("[Garden Lane 3, Sample City 59.928,30.34 ]", shown(map));
    }

    @Test
    public void aGeocoderFetchThatFailsStillListsTheOtherResults() throws Exception {
        // The geocoder's service never binds, so the search waits for the app's own fetch, which fails.
        shadowOf(context).declareComponentUnbindable(new ComponentName(context, AddressYandexSearchService.class));
        EasyMapActivity map = open();
        // The search is opened by hand and the whole text is set at once, because this test steps
        // through the helper's states itself.
        shadowOf(map).clickMenuItem(R.id.action_bar_search);
        ((EditText) map.findViewById(R.id.search_view)).setText("Bronze");
        // Waits for the state in which the helper waits for the geocoder, before the fetch below
        // is started.
        Host.idleUntil(() -> map.searchHelper.waitingForGeocoder);
        // The fetch carries the map as its context and the EasyMapActivity_Yandex tag; its failure
        // has to end the wait so the other results are listed.
        new MyTaskGet(map, "EasyMapActivity_Yandex").execute("http://127.0.0.1:1/");
        Host.idleUntil(() -> map.searchHelper.runningQuery == null);
        assertEquals(2, map.resultsContainer.getChildCount()); // the marker and its address
    }

    @Test
    public void adBannerIsShownOnceHoweverOftenTheMapResumes() throws Exception {
        // Ads are turned on and a banner id is saved before the activity is built, because setup()
        // runs onCreate and onResume with these values.
        new MyPreferencesManager(context).saveStringPreferences("is_show_ads", "1");
        new MyPreferencesManager(context).saveStringPreferences("admob_number_banner", "banner-1");
        ActivityController<EasyMapActivity> screen = Robolectric.buildActivity(EasyMapActivity.class).setup();
        // Two more pause and resume cycles; a banner added on each resume would leave three.
        screen.pause().resume().pause().resume();
        ViewGroup layout = (ViewGroup) screen.get().findViewById(R.id.map_main);
        int banners = 0;
        // Only direct AdView children of the map_main layout are counted.
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof AdView) banners++;
        assertEquals(1, banners);
    }
}
