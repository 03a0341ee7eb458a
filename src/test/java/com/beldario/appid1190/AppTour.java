/*
 * One long scenario whose steps depend on each other: the second start installs the downloaded
 * database that every later screen reads, and all the drawer steps start from the same map
 * activity. Host does the system's part (starting activities, tapping dialogs, downloading,
 * binding services). Every wait goes through Host.idleUntil because the app's network and database
 * work runs on real threads. Output lines begin with SCREEN, DATABASE, DIALOG or STARTED.
 */
package com.beldario.appid1190;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.map_module.CategoriesListActivity;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.map_module.MapTour;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.network.address_search.AddressBingSearchService;
import com.beldario.appid1190.network.address_search.AddressYandexSearchService;
import com.beldario.appid1190.news_module.NewsActivity;
import com.beldario.appid1190.services_module.UslugiActivity;
import com.beldario.appid1190.start.CopyDatabaseService;
import com.beldario.appid1190.start.MainStart;
import com.beldario.appid1190.start.MapTypeActivity;
import com.beldario.appid1190.start.StartActivity;
import com.beldario.appid1190.text_module.StaticPageActivity;
import com.beldario.appid1190.web_module.WebActivity;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: starts the launcher and follows the app from screen to screen as a
 * user would, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

    private static void show(Activity activity) {
        // Host.describe gives the class name followed by every visible non-empty text as "
        // [text]"; for example, a screen showing only OK prints "SCREEN X: [OK]".
        System.out.println("SCREEN " + Host.describe(activity));
    }

    private static void showDatabase(Context context) {
        // Opens the same file the installer uses and closes it before printing one line per
        // main_menu row, with its title and type.
        MainMenu db = new MainMenu(context, new Settings().getDbFileName(context));
        SparseArray<HashMap<String, String>> rows = db.select(new String[] {"title", "type"});
        db.closeDatabase();
        for (int i = 0; i < rows.size(); i++)
            System.out.println("DATABASE " + new Settings().getDbFileName(context) + " main_menu: " + rows.get(i));
    }

    /** Starts the app and waits for the installer's offer of the server's newer database. */
    private static StartActivity startUntilTheUpdateOffer() throws Exception {
        MainStart launcher = Host.launch();
        show(launcher);
        StartActivity start = Host.next(launcher, StartActivity.class);
        show(start);
        // The installer's offer is the only dialog expected here; it appears once the main JSON is
        // fetched and its hash differs from the stored one, and the second start relies on it
        // appearing again.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("DIALOG " + shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        return start;
    }

    /** Types the text into the easy map's search field and, once its results are in, picks the first. */
    private static void search(EasyMapActivity map, String text, String expected) throws Exception {
        EditText field = (EditText) map.findViewById(R.id.search_view);
        field.setText("");
        // Appending one character at a time makes each one a separate edit, as keystrokes would
        // be.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        ViewGroup results = (ViewGroup) map.findViewById(R.id.easy_map_results_container);
        // Expected texts start with a space because Host.texts writes each text as " [text]".
        Host.idleUntil(() -> Host.texts(results).startsWith(expected));
        show(map);
        results.getChildAt(0).performClick();
        // Advances the looper clock so that delayed work posted by the click runs before the
        // screen is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        show(map);
    }

    @Test
    public void tour() throws Exception {
        // Job 1, first start: the user keeps the shipped database for now
        StartActivity start = startUntilTheUpdateOffer();
        // Choosing later keeps the shipped database, and the start goes on to the map type and
        // notification screens; Host.next fails if any other activity was started.
        Host.tap(DialogInterface.BUTTON_NEGATIVE);
        showDatabase(start);
        show(Host.next(Host.next(start, MapTypeActivity.class), NotificationSettingsActivity.class));

        // Job 1, next start: the user downloads the server's newer database
        start = startUntilTheUpdateOffer();
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // Host.completeDownloads fetches the queued URL and broadcasts its completion, after which
        // the app starts CopyDatabaseService; the test runs that service's work itself.
        Host.completeDownloads(start);
        Intent copy = shadowOf(start).getNextStartedService();
        Robolectric.buildIntentService(CopyDatabaseService.class, copy).create().handleIntent();
        showDatabase(start);
        // The activity that follows the copy is read from the application, not from start.
        Intent next = shadowOf(start.getApplication()).getNextStartedActivity();
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class, next).setup().get();
        show(settings);

        // Job 6: the main map screen; searches for a point, a map and an address (online geocoder)
        Host.bindServices(AddressYandexSearchService.class, AddressBingSearchService.class);
        // Continue opens the main map; its search can reach both address services because they
        // were bound first.
        settings.findViewById(R.id.notification_settings_continue).performClick();
        EasyMapActivity map = Host.next(settings, EasyMapActivity.class);
        show(map);
        shadowOf(map).clickMenuItem(R.id.action_bar_search);
        search(map, "Old Fortress", " [Old Fortress]");
        shadowOf(map).clickMenuItem(R.id.action_bar_search);
        search(map, "Museums", " [Museums]");
        shadowOf(map).clickMenuItem(R.id.action_bar_search);
        // An address result begins with city and street, so only the start of the row is matched.
        search(map, "Main Street", " [Sample City, Main Street");

        // Jobs 5, 22, 23, 25: the drawer's rows open news, a static page, services and a web page
        Host.tapDrawerRow(map, "News");
        // Each drawer row is tapped on the map screen, so every Host.next reads what the map
        // started.
        NewsActivity news = Host.next(map, NewsActivity.class);
        // News and the static page fill in asynchronously, so the tour waits for the list adapter
        // and for non-empty page text.
        Host.idleUntil(() -> ((ListView) news.findViewById(R.id.news_listview)).getAdapter() != null);
        show(news);
        Host.tapDrawerRow(map, "About the city");
        StaticPageActivity page = Host.next(map, StaticPageActivity.class);
        Host.idleUntil(() -> ((TextView) page.findViewById(R.id.static_page_text)).getText().length() > 0);
        show(page);
        Host.tapDrawerRow(map, "Services");
        show(Host.next(map, UslugiActivity.class));
        Host.tapDrawerRow(map, "City web page");
        WebActivity web = Host.next(map, WebActivity.class);
        // The WebView is child 0 of mDrawer, and its last loaded URL is printed instead of its
        // texts.
        System.out.println("SCREEN WebActivity: " + shadowOf((WebView) web.mDrawer.getChildAt(0)).getLastLoadedUrl());

        // Job 26: an outside link goes to the device's browser
        Host.installOutsideApps();
        // The outside apps registered just above take view, call and mail intents, so the outside
        // link has an app to go to.
        Host.tapDrawerRow(map, "Our site");
        System.out.println("STARTED " + shadowOf(map).getNextStartedActivity());

        // Job 7: a category's points, by name and by distance from the device, and a point's info window
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The device position is set before the categories open, so ordering by distance has a
        // location.
        here.setLatitude(59.9500);
        here.setLongitude(30.3160);
        here.setTime(1);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Host.tapDrawerRow(map, "Categories");
        CategoriesListActivity categories = Host.next(map, CategoriesListActivity.class);
        show(categories);
        ListView list = (ListView) categories.findViewById(R.id.categories_list_listview);
        // Clicks the second category row's own view.
        list.getAdapter().getView(1, null, list).performClick();
        MapActivity points = Host.next(categories, MapActivity.class);
        show(points);
        MapTour.browse(points);
    }
}
