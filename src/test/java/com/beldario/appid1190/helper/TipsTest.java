/*
 * Checks the first-use tip screens. Each tip shows its string resource, its OK button finishes the
 * tip and stores 1 under the tip's preference key, and once that is stored the screen that started
 * the tip starts nothing more. The helper route builds a route map screen directly from url and
 * title extras. The helper pressOk checks and dismisses a tip that a screen started. Order matters
 * within each test: a screen is opened again after the flag is set, to show that the tip stays
 * away.
 */
package com.beldario.appid1190.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.map_module.SearchActivity;
import com.beldario.appid1190.map_module.contact_page.ContactActivity;
import com.beldario.appid1190.map_module.route.RouteMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 32: each first-use tip shows its text once and its OK button stores the tip's flag. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    /**
     * Builds a new screen on each call, so a later call can be compared with the first one, which
     * started the tip.
     */
    private static RouteMapActivity route(Activity from) {
        Intent intent = new Intent(from, RouteMapActivity.class).putExtra("url", "1").putExtra("title", "Walk");
        return Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
    }

    @Test
    public void routeTipShowsUntilItsOkIsPressed() {
        MainActivity main = Host.mainMenu();
        TipRightCornerActivity tip = Host.next(route(main), TipRightCornerActivity.class);
        assertEquals(tip.getString(R.string.add_point_from_favorite),
                ((TextView) tip.findViewById(R.id.tip_right_coner_text)).getText().toString());
        tip.findViewById(R.id.tip_right_coner_button).performClick();
        assertTrue(tip.isFinishing());
        // The route tip's flag is read back as the int 1 right after OK is pressed.
        assertEquals(1, new MyPreferencesManager(tip).loadIntPreferences("tip_routes_key_add_point"));
        // A second route screen, built after the flag is stored, must start no activity at all.
        assertNull(shadowOf(route(main)).getNextStartedActivity());
    }

    @Test
    public void tabAndContactTipsStoreTheFlagOfTheTipShown() {
        // Each case holds the tip class, the tip_key extra, the expected text resource and the
        // preference key that OK must set.
        Object[][] cases = {
                {TipLeftRightActivity.class, 0, R.string.tip_contact_page, "tip_contact_page"},
                {TipTabActivity.class, TipTabActivity.SEARCH, R.string.tip_search, "tip_tab_key_search"},
                {TipTabActivity.class, TipTabActivity.MAP, R.string.tip_map, "tip_tab_key_map"}};
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        for (Object[] c : cases) {
            // Elements of the Object[] lose their static type, hence the unchecked cast back to an
            // activity class.
            @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) c[0];
            // The (int) cast unboxes the Integer so that putExtra stores an int extra rather than
            // a Serializable.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("tip_key", (int) c[1]);
            Activity tip = Robolectric.buildActivity(type, intent).setup().get();
            // The two tab tips use the three-tab layout ids; the contact tip uses the left-right
            // ids.
            boolean tab = type == TipTabActivity.class;
            TextView text = (TextView) tip.findViewById(tab ? R.id.tip_three_tab_text : R.id.tip_left_right_text);
            assertEquals(tip.getString((int) c[2]), text.getText().toString());
            // The key must read 0 before the click; passing the key as the message names the
            // failing case.
            assertEquals(c[3].toString(), 0, preferences.loadIntPreferences(c[3].toString()));
            tip.findViewById(tab ? R.id.tip_three_tab_button : R.id.tip_left_right_button).performClick();
            assertTrue(tip.isFinishing());
            assertEquals(c[3].toString(), 1, preferences.loadIntPreferences(c[3].toString()));
        }
    }

    /** The tip the screen started shows the text; its OK is pressed. */
    private static void pressOk(Activity screen, Class<? extends Activity> type, int text) {
        // Compares the shown text with the expected resource, then clicks OK, choosing the layout
        // ids by tip class in the same way as the test above.
        Activity tip = Host.next(screen, type);
        boolean tab = type == TipTabActivity.class;
        assertEquals(tip.getString(text), ((TextView) tip.findViewById(tab ? R.id.tip_three_tab_text : R.id.tip_left_right_text)).getText().toString());
        tip.findViewById(tab ? R.id.tip_three_tab_button : R.id.tip_left_right_button).performClick();
    }

    @Test
    public void contactMapAndSearchScreensShowTheirTipUntilItsOkIsPressed() {
        MainActivity main = Host.mainMenu();
        // The first pass presses OK on each tip. The second pass skips it and relies on the final
        // check that no screen starts anything once the flags are stored.
        for (boolean first : new boolean[] {true, false}) {
            // The IntentChooser is built only to start the screen for the given type; the object
            // itself is never used again.
            new IntentChooser(main, "contact", null, null);
            Activity contact = Host.next(main, ContactActivity.class);
            if (first) pressOk(contact, TipLeftRightActivity.class, R.string.tip_contact_page);
            new IntentChooser(main, "search", null, null);
            MapActivity map = Host.next(main, MapActivity.class);
            if (first) pressOk(map, TipTabActivity.class, R.string.tip_map); // started after the search
            // The search screen is started by the map screen, after the map's own tip.
            SearchActivity search = Host.next(map, SearchActivity.class);
            if (first) pressOk(search, TipTabActivity.class, R.string.tip_search);
            // After each pass, none of the three screens has a further start left, so no tip or
            // search is launched twice.
            for (Activity screen : new Activity[] {contact, map, search}) assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
