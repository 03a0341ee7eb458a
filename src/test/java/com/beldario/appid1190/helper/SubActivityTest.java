/*
 * Runs, under Robolectric, the main menu, the left drawer and the fling detector, and checks which
 * screen each tap opens and which extras it passes. The rows helper turns the drawer's adapter
 * into one bracketed string, so a whole menu is compared in a single assertion. The second test
 * writes banner preferences and extra menu rows before it builds MainActivity, because the drawer
 * is checked as it stands once the screen is set up. The tests share only the application context.
 */
package com.beldario.appid1190.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.LeftMenu;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.news_module.NewsActivity;
import com.beldario.appid1190.preferences.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the drawer (left menu) and the main menu open their rows through IntentChooser. */
@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Starts at position 1 because position 0 is the drawer header: the second test inflates
     * position 0 and finds the banner frame there. Each row's title is wrapped in brackets, so two
     * rows named News and Settings give "[News][Settings]".
     */
    private static String rows(SubActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.left_drawer);
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            rows.append('[').append(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.left_menu_item_title)).getText()).append(']');
        return rows.toString();
    }

    @Test
    public void mainMenuAndDrawerOfEachScreenOpenTheirRows() throws Exception {
        MainActivity main = Host.mainMenu();
        LinearLayout buttons = (LinearLayout) main.findViewById(R.id.main_buttons);
        assertEquals(5, buttons.getChildCount()); // the weather line, then a button per row
        TextView weather = (TextView) main.findViewById(R.id.main_weather);
        // Waits for the weather line to get any text before comparing it, so the assertion does
        // not run ahead of the line being filled in.
        Host.idleUntil(() -> weather.getText().length() > 0);
        assertEquals("+5 Cloudy", weather.getText().toString());
        // Child 0 is the weather line, so child 2 is the second row's button; it must start the
        // map with url "2" and title "Museums".
        buttons.getChildAt(2).performClick();
        MapActivity map = Host.next(main, MapActivity.class);
        assertEquals("2", map.getIntent().getStringExtra("url"));
        assertEquals("Museums", map.getIntent().getStringExtra("title"));

        // Taps the drawer of two different screens in turn, main and then settings, so the test
        // shows that each screen's own drawer starts its rows.
        Host.tapDrawerRow(main, "Settings");
        SettingsActivity settings = Host.next(main, SettingsActivity.class);
        Host.tapDrawerRow(settings, "News");
        // Reads the started intent without building NewsActivity, so only the component and extras
        // are checked and the news screen never runs.
        Intent news = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://main.appmaker.example/api/getNews/lang/en/appId/1190", news.getStringExtra("url"));
        assertEquals("News", news.getStringExtra("title"));
    }

    @Test
    public void drawerShowsBannerLeavesOutMapAndOutsideTypesAndEndsWithPremium() throws Exception {
        MyPreferencesManager prefs = new MyPreferencesManager(ctx);
        prefs.saveStringPreferences("top_banner_url", "http://main.appmaker.example/files/banner.png");
        prefs.saveStringPreferences("banner_author", "Photo: Sample Author");
        LeftMenu table = new LeftMenu(ctx, new Settings().getDbFileName(ctx));
        // Copies the bundled menu database, then closes and reopens it so that the inserts below
        // go into the fresh copy.
        table.copyDatabaseFromAsset();
        table.closeDatabase();
        table.initDatabase();
        // Of these six types, only contact_us appears in the expected drawer rows, so the other
        // five must be left out. Button index 20 is higher than any shipped row, and the expected
        // string shows contact_us after Settings and just before the premium row.
        for (String type : new String[] {"flights", "map_editable", "search", "routing", "review", "contact_us"}) {
            ContentValues row = new ContentValues();
            row.put("item_name", type);
            row.put("item_type", type);
            row.put("button_index", 20);
            table.insert(row);
        }
        table.closeDatabase();

        // The screen is built after the writes above, so its drawer and header reflect the stored
        // banner and the inserted rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup().get();
        assertEquals("[Categories][News][Services][About the city][City web page][Our site][Write to us]"
                + "[Call us][Settings][contact_us][Disable advertising]", rows(main));
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        View header = list.getAdapter().getView(0, null, list);
        // The image frame of the header must be visible because a banner url was stored before the
        // screen was built.
        assertEquals(View.VISIBLE, header.findViewById(R.id.drawer_header_for_image_frame).getVisibility());
        assertEquals("Photo: Sample Author",
                ((TextView) header.findViewById(R.id.drawer_header_for_offlinemaps_author)).getText().toString());

        // The premium row is compared by class name string, so the test does not need the billing
        // class itself.
        Host.tapDrawerRow(main, "Disable advertising");
        assertEquals("com.beldario.appid1190.billing.BillingActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** MyGestureDetector tells an up or a down fling from a sideways one. */
    @Test
    public void flingsUpAndDownAreToldApartFromSideways() {
        MyGestureDetector detector = new MyGestureDetector(ctx);
        // Moves 150 px up with no sideways change and a negative vertical velocity, which must
        // produce the up toast.
        detector.onFling(touch(300, 600), touch(300, 450), 0, -900);
        assertEquals("UP Swipe", ShadowToast.getTextOfLatestToast());
        // Moves 300 px sideways and 10 px down; the toast count staying at 1 shows that a sideways
        // fling makes no toast.
        detector.onFling(touch(100, 300), touch(400, 310), 900, 0);
        assertEquals(1, ShadowToast.shownToastCount());
        // Moves 300 px down with a positive vertical velocity, which must produce the down toast.
        detector.onFling(touch(300, 200), touch(300, 500), 0, 900);
        assertEquals("Down Swipe", ShadowToast.getTextOfLatestToast());
    }

    private static MotionEvent touch(float x, float y) {
        // Uses zero down and event times and an ACTION_MOVE event, so only the x and y values
        // differ between calls.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }
}
