/*
 * Tests of the search screen, which is reached through the map screen: finding points by name with
 * distances, finding addresses offline and online, ignoring results of an out-of-date query, and a
 * title-less category row. open() replays the search menu row, takes the map's tip off and returns
 * the search screen. It keeps the map in a field so that a test can hand the search's result back
 * to it. rows() turns any list into "[title / subtitle]" text, built from the two standard text
 * views of each row.
 */
package com.beldario.appid1190.map_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.TipTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 13: the search screen finds places, categories and addresses. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void installShippedDatabase() {
        Host.installShippedDatabase();
    }

    /**
     * Set by open() and null before it; the online address test delivers the search's results to
     * this map.
     */
    private MapActivity map;

    /** Opens the search the way the search menu row does: through the map screen, for result 133. */
    private SearchActivity open() {
        Activity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        new IntentChooser(from, "search", null, null);
        map = Host.next(from, MapActivity.class);
        Host.next(map, TipTabActivity.class); // the map's first-use tip, started after the search
        // The tip was started after the search, so it is taken first and the search is the next
        // screen that Host returns.
        return Host.next(map, SearchActivity.class);
    }

    /** Each row's two lines as "title / subtitle". */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // A null adapter ends the loop at once, so a list that has no adapter yet renders as the
        // empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
            rows.append('[').append(((TextView) row.findViewById(android.R.id.text1)).getText())
                    .append(subtitle == null ? "" : " / " + subtitle.getText()).append(']');
        }
        return rows.toString();
    }

    @Test
    public void searchRowOpensSearchWhereATypedNameFindsPointsWithDistances() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.95);
        here.setLongitude(30.316);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SearchActivity search = open();
        ListView list = (ListView) search.findViewById(R.id.search_poi_listview);
        // Before anything is typed the list shows the two categories and no points.
        assertEquals(2, list.getAdapter().getCount()); // the categories while nothing is typed

        ((EditText) search.findViewById(R.id.search_poi_edit_text)).setText("r");
        // Typing starts a background search, and the list is ready once its adapter becomes a
        // SearchResultsAdapter.
        Host.idleUntil(() -> list.getAdapter() instanceof SearchResultsAdapter);
        // "r" matches all three names, and each subtitle is that point's distance from the
        // simulated fix.
        assertEquals("[Old Fortress / 0.06 km][Cathedral Square / 1.87 km][Bronze Horseman / 1.70 km]", rows(list));
        // Row 1 is Cathedral Square, so the screen finishes with RESULT_OK and server id 102.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("102", shadowOf(search).getResultIntent().getStringExtra("search_server_id"));
    }

    @Test
    public void addressFoundOfflineOrAfterConfirmationOnline() throws Exception {
        SearchActivity search = open();
        // Opens the address tab, and idling the looper lets its field and list be laid out before
        // they are looked up.
        search.findViewById(R.id.search_activity_addresses).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText field = (EditText) search.findViewById(R.id.address_search_edit);
        ListView list = (ListView) search.findViewById(R.id.address_search_list);

        field.setText("Square");
        Host.idleUntil(() -> list.getAdapter() != null);
        // Both offline matches show the point at that address and a distance as their subtitle.
        assertEquals("[Cathedral Square, 1 / Cathedral Square, 0.00 km][Senate Square, 2 / Bronze Horseman, 0.00 km]", rows(list));

        // No offline address matches, so a dialog offers the online search and the positive button
        // runs it.
        field.setText("Main Street"); // no such address offline: the online search is offered
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> list.getAdapter() != null);
        // The online hits have only a distance as their subtitle, with no point name.
        assertEquals("[Sample City, Main Street, 1 / 0.00 km][Sample City, Main Street, 15 / 0.00 km]", rows(list));
    }

    @Test
    public void onlineAddressTappedOpensOnTheMap() throws Exception {
        SearchActivity search = open();
        search.findViewById(R.id.search_activity_addresses).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Turning on online search before typing sends the query online without the confirmation
        // dialog.
        search.findViewById(R.id.address_search_online).performClick();
        ((EditText) search.findViewById(R.id.address_search_edit)).setText("River Embankment");
        ListView list = (ListView) search.findViewById(R.id.address_search_list);
        Host.idleUntil(() -> list.getAdapter() != null);
        // Each list item is a MarkerItem, and its map holds the coordinates that the marker is
        // expected to use.
        MarkerItem hit = (MarkerItem) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).performClick();

        // The search's result is passed to the map by hand, and the looper is idled so the map can
        // add its marker.
        shadowOf(map).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, map.onlineMapFragment.markers.size());
        Marker marker = map.onlineMapFragment.markers.get(0);
        // The coordinates are compared as text, so the address's stored strings must print the
        // same as the marker's doubles.
        assertEquals(hit.item.get("latitude") + "," + hit.item.get("longitude"),
                marker.getPosition().latitude + "," + marker.getPosition().longitude);
        map.onlineMapFragment.onMarkerClick(marker);
        TextView title = (TextView) map.mapController.infoWindowView.findViewById(R.id.map_list_title);
        assertEquals("Sample City, River Embankment, 7", title.getText().toString());

        // A later point result replaces the address, and the map's points then hold Cathedral
        // Square.
        shadowOf(map).receiveResult(search.getIntent(), Activity.RESULT_OK, new Intent().putExtra("search_server_id", "102"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Cathedral Square", map.mapPoints.valueAt(0).get("name")); // a point found next
    }

    @Test
    public void resultsOfAnOlderTextEndingLastAreNotShown() throws Exception {
        SearchActivity search = open();
        List<Runnable> searches = new ArrayList<>();
        // Each AsyncTask is added to this list and not run, so the test decides the order in which
        // the searches finish.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        EditText field = (EditText) search.findViewById(R.id.search_poi_edit_text);
        field.setText("bronze");
        field.setText("fort");
        // Index 0 is the "bronze" search and index 1 the "fort" search; the newer one finishes
        // first.
        searches.get(1).run();
        searches.get(0).run(); // the search for "bronze" ends last
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the results for the current text "fort" are shown, even though the "bronze" search
        // finished after it.
        assertEquals("[Old Fortress / 0.00 km]", rows((ListView) search.findViewById(R.id.search_poi_listview)));
    }

    @Test
    public void categoryRowWithoutTitleOpensItsMap() throws Exception {
        Activity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        SparseArray<HashMap<String, String>> rows = new SparseArray<>();
        // The row has a button_id and no title.
        rows.put(0, new HashMap<>());
        rows.get(0).put("button_id", "1");
        // The adapter's view is built with a null parent and clicked at once; it still opens the
        // map screen.
        new MapMenuAdapter(from, rows).getView(0, null, null).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
