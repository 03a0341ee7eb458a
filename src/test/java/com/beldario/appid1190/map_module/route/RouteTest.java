/*
 * Walks the route planner under Robolectric from the categories list through the days list, the
 * map of one day and the attractions picker, and also downloads and uploads ready-made routes.
 * Opening the route screen shows the days dialog, so most tests answer it first with pickDays, and
 * days() refreshes the list so that point counts saved by other screens show up. Screens are
 * chained with Host.next, a picked attraction is handed back with receiveResult, and distance
 * calculations are run by hand through calc, since started services are only recorded under
 * Robolectric. Two tests write straight into the databases to set up a day or a map, and one
 * checks that list rows release their database files.
 */
package com.beldario.appid1190.map_module.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.map_module.CategoriesListActivity;
import com.beldario.appid1190.map_module.MarkerItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: days of a route, their points, ready-made routes (E11) and the upload (E12). */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * The Robolectric application, used by the tests that write straight into the databases.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void installShippedDatabase() {
        // Each test starts from the shipped database, so the maps and the markers 101 to 103
        // exist.
        Host.installShippedDatabase();
    }

    /**
     * IntentChooser with "route" starts the route screen from the categories list, and Host.next
     * returns that screen.
     */
    private static RouteActivity open() {
        Activity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        new IntentChooser(from, "route", null, null);
        return Host.next(from, RouteActivity.class);
    }

    /** Turns the days dialog's wheel to the number, as a user would, and presses OK. */
    private static void pickDays(int days) {
        // The days dialog is the latest dialog: the route screen shows it on opening and
        // RouteDaysDialog.showDialog shows it again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.route_dialog_picker);
        // Calls the picker's listener straight from the current value to the new one;
        // NumberPicker.setValue alone does not call the listener, and the dialog reads the number
        // from it.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), days);
        dialog.findViewById(R.id.route_dialog_ok).performClick();
    }

    /**
     * Collects the trimmed text of every visible TextView, depth first, each followed by a space;
     * a hidden view hides its whole subtree, and other views that are not groups add nothing.
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim() + " ";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * Builds a fresh view for every adapter position, so rows that would be off screen are
     * included as "[...]" too.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append('[').append(texts(list.getAdapter().getView(i, null, list)).trim()).append(']');
        return rows.toString();
    }

    private static ListView days(RouteActivity routes) {
        // Refreshes first so that days and point counts changed from other screens are shown.
        routes.refreshRouteList();
        return (ListView) routes.findViewById(R.id.standart_listview_listview);
    }

    private static ListView mapList(Activity map) {
        // The list is taken to be the first child of the map container; callers use it after
        // switching a map screen to its list.
        return (ListView) ((ViewGroup) map.findViewById(R.id.map_fragment_container)).getChildAt(0);
    }

    /** Runs the distance calculations the screen started, as the system would. */
    private static void calc(Activity map) {
        // Takes every started service in order and runs only the CalcRouteService intents, on this
        // thread; other intents, and those with no component, are dropped.
        for (Intent service; (service = shadowOf(map).getNextStartedService()) != null; )
            if (CalcRouteService.class.getName().equals(service.getComponent() == null ? null : service.getComponent().getClassName()))
                Robolectric.buildIntentService(CalcRouteService.class, service).create().handleIntent();
        // Idles the main looper so the results the calculation posts reach the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routeRowPlansDaysAndAnAttractionJoinsTheChosenDay() throws Exception {
        RouteActivity routes = open();
        // Two days with no points: each row shows 0 points, 0 km and "-:--" for both times.
        pickDays(2);
        ListView list = days(routes);
        assertEquals("[Day 1 Points: 0 0 km By car: -:-- On foot: -:--][Day 2 Points: 0 0 km By car: -:-- On foot: -:--]", rows(list));

        // Tapping Day 1 opens its map, which is then taken with Host.next.
        list.performItemClick(null, 0, 0);
        RouteMapActivity map = Host.next(routes, RouteMapActivity.class);
        calc(map);
        shadowOf(map).clickMenuItem(R.id.route_add);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the attractions map "Sights"
        Intent pick = shadowOf(map).getNextStartedActivity();
        // The picker is built from the exact intent the map started, so it gets the extras the map
        // sent.
        AttractionsRouteMapActivity attractions = Robolectric.buildActivity(AttractionsRouteMapActivity.class, pick).setup().get();
        attractions.findViewById(R.id.map_switch_to_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the list is Cathedral Square; tapping it sets the picker's result, which
        // the next line hands back to the day map.
        mapList(attractions).getAdapter().getView(1, null, mapList(attractions)).performClick();
        shadowOf(map).receiveResult(pick, shadowOf(attractions).getResultCode(), shadowOf(attractions).getResultIntent());
        calc(map);

        // With a single point the distance stays 0 km and both times stay unknown.
        assertEquals("[Distance 0 km. By car -:-- On foot -:--][1 Cathedral Square]", rows(mapList(map)));
        assertEquals("[Day 1 Points: 1 0 km By car: -:-- On foot: -:--][Day 2 Points: 0 0 km By car: -:-- On foot: -:--]", rows(days(routes)));
    }

    @Test
    public void fewerDaysAfterConfirmationRemoveTheLastDaysAndTheirPoints() throws Exception {
        RouteActivity routes = open();
        pickDays(2);
        // Showing the dialog again changes the number of days; going from 2 to 3 adds a day
        // without asking.
        new RouteDaysDialog(routes).showDialog();
        pickDays(3);
        // Saves marker 101 under day id "3", and the third row's count of 1 shows that this is Day
        // 3.
        new RoutePointSaveHelper(routes).saveRoutePoint("101", "3");
        assertEquals("[Day 1 Points: 0 0 km By car: -:-- On foot: -:--][Day 2 Points: 0 0 km By car: -:-- On foot: -:--]"
                + "[Day 3 Points: 1 0 km By car: -:-- On foot: -:--]", rows(days(routes)));

        new RouteDaysDialog(routes).showDialog();
        pickDays(1);
        // Going down to one day asks for confirmation; the positive button removes Days 2 and 3
        // together with the point of Day 3.
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Day 1 Points: 0 0 km By car: -:-- On foot: -:--]", rows(days(routes)));
        new RouteDaysDialog(routes).showDialog();
        // Raising the count back to 2 shows Day 2 empty, so the point removed with Day 3 did not
        // come back.
        pickDays(2);
        assertEquals("[Day 1 Points: 0 0 km By car: -:-- On foot: -:--][Day 2 Points: 0 0 km By car: -:-- On foot: -:--]", rows(days(routes)));
    }

    @Test
    public void readyMadeRouteReplacesTheDaysAndIsSharedBack() throws Exception {
        RouteActivity routes = open();
        // Closes the days dialog without any days, so the upload below finds none.
        ShadowDialog.getLatestDialog().findViewById(R.id.route_dialog_cancel).performClick();
        shadowOf(routes).clickMenuItem(RouteActivity.MENU_UPLOAD);
        UploadRouteActivity upload = Host.next(routes, UploadRouteActivity.class);
        upload.findViewById(R.id.route_upload).performClick(); // no days yet
        // The upload is refused with this message even when there are no days at all.
        assertEquals("Some days of the route have no points.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(routes).clickMenuItem(RouteActivity.MENU_DOWNLOAD);
        DownloadRouteActivity download = Host.next(routes, DownloadRouteActivity.class);
        ListView list = (ListView) download.findViewById(R.id.route_download_list);
        // The adapter is set only once the server's list of routes has arrived.
        Host.idleUntil(() -> list.getAdapter() != null);
        assertEquals("[Old town in one day The fortress, the monument and the cathedral on foot. Total days: 1 Download]"
                + "[Two days by the river The fortress and the lighthouse, then the squares. Total days: 2 Download]", rows(list));
        // Opens the second route, the one with two days.
        list.getAdapter().getView(1, null, list).findViewById(R.id.route_download_item_open).performClick();
        // Opening a route finishes the download screen and returns to the days list, which now
        // holds that route's days.
        assertTrue(download.isFinishing());
        // the lighthouse (104) is not in this content database and is left out
        assertEquals("[Day 1 Points: 1 0 km By car: -:-- On foot: -:--][Day 2 Points: 2 0 km By car: -:-- On foot: -:--]", rows(days(routes)));

        shadowOf(routes).clickMenuItem(RouteActivity.MENU_UPLOAD);
        UploadRouteActivity share = Host.next(routes, UploadRouteActivity.class);
        ((EditText) share.findViewById(R.id.route_upload_title)).setText("My river walk");
        ((EditText) share.findViewById(R.id.route_upload_description)).setText("Two days");
        share.findViewById(R.id.route_upload).performClick();
        // Waits until the thank-you message is shown, which ends the test once the upload has been
        // answered.
        Host.idleUntil(() -> "Thank you!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Files of user_db.sqlite this process holds open, one or more per open connection. */
    private static long userDbFiles() throws Exception {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> { try { return Files.readSymbolicLink(fd).toString().contains("user_db.sqlite"); } catch (Exception e) { return false; } }).count();
        }
    }

    @Test
    public void favoriteInADayOfTheOldSchemaShowsNoRouteAndRowsCloseTheirDatabase() throws Exception {
        RouteTable table = new RouteTable(ctx);
        ContentValues day = new ContentValues();
        day.put("name", "Day 1");
        day.put("type", "user");
        day.put("app_id", 0); // as the upgrade to version 2 leaves the days made before it
        // The id of the inserted day is kept so the point can be saved under it.
        long dayId = table.insert(day);
        table.closeDatabase();
        RoutePointsTable points = new RoutePointsTable(ctx);
        points.createTableIfNotExists(); // as the route screen makes it
        points.closeDatabase();
        // Marker 101 is saved in the day left with app_id 0.
        new RoutePointSaveHelper(ctx).saveRoutePoint("101", String.valueOf(dayId));
        HashMap<String, String> place = new HashMap<>();
        place.put("server_id", "101");
        // A single marker item for place 101, as the favorites list would show it.
        FavoriteRouteAdapter adapter = new FavoriteRouteAdapter(ctx, new MarkerItem[] {new MarkerItem(place, 0, false)}, null);
        // The count of open files before any row is built serves as the baseline.
        long open = userDbFiles();
        // Builds the same row three times; each must still say "Add" although 101 lies in a day,
        // because that day has app_id 0.
        for (int i = 0; i < 3; i++)
            assertEquals("Add", ((TextView) adapter.getView(0, null, null).findViewById(R.id.favorite_route_adapter_add)).getText().toString());
        // No more files are open than before the three rows, so building a row leaves no
        // connection open.
        assertTrue(userDbFiles() <= open);
    }

    @Test
    public void aThirdAttractionsMapOpensWithItsOwnType() throws Exception {
        // Inserts a third map named Parks with type_id 4 into the content database, before the
        // route screen reads the maps.
        MapList maps = new MapList(ctx, new Settings().getDbFileName(ctx));
        ContentValues parks = new ContentValues();
        parks.put("map_id", 3);
        parks.put("map_name", "Parks");
        parks.put("type_id", 4);
        maps.insert(parks);
        maps.closeDatabase();
        RouteActivity routes = open();
        pickDays(1);
        days(routes).performItemClick(null, 0, 0);
        RouteMapActivity map = Host.next(routes, RouteMapActivity.class);
        shadowOf(map).clickMenuItem(R.id.route_add);
        // Item 3 of the add dialog is the inserted Parks map; the started intent must carry its
        // own title and type id, both read here as strings.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent pick = shadowOf(map).getNextStartedActivity();
        assertEquals("Parks 4", pick.getStringExtra("title") + " " + pick.getStringExtra("type_id"));
    }
}
