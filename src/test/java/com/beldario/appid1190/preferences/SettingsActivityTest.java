/*
 * Tests the settings screen, which open() reaches as a user would, from the main menu through the
 * drawer row labelled Settings. The first test follows the notifications row to its screen and
 * expects continue to close it without opening anything. It then expects the database update row
 * to empty the stored hash and lead back to the start screen, which shows the update-database
 * message. The second test stores a map type of 2, picks the first choice in the map type dialog,
 * and expects type 1 with the subtitle "Raster map".
 */
package com.beldario.appid1190.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 29: the settings screen's notifications, database update and map type settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        MainActivity main = Host.mainMenu();
        Host.tapDrawerRow(main, "Settings");
        return Host.next(main, SettingsActivity.class);
    }

    @Test
    public void notificationsOnlyFinishAndUpdateRestartsTheStartWithTheHashCleared() throws Exception {
        Host.device();
        SettingsActivity settings = open();
        settings.findViewById(R.id.settings_notifications).performClick();
        NotificationSettingsActivity notifications = Host.next(settings, NotificationSettingsActivity.class);
        notifications.findViewById(R.id.notification_settings_continue).performClick();
        assertTrue(notifications.isFinishing());
        // Together with isFinishing, a null next activity shows that continue only closes this
        // screen and opens nothing else.
        assertNull(shadowOf(notifications).getNextStartedActivity());

        MyPreferencesManager preferences = new MyPreferencesManager(settings);
        // A non-empty hash is seeded first, so the empty string read below proves the update row
        // cleared it.
        preferences.saveStringPreferences("sqlite_hash_1190", "installed");
        settings.findViewById(R.id.settings_update_db).performClick();
        assertEquals("", preferences.loadStringPreferences("sqlite_hash_1190"));
        StartActivity start = Host.next(settings, StartActivity.class);
        // The start screen's dialog does not exist straight away, so the test idles until one does
        // before reading its message.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(start.getString(R.string.start_update_database), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void mapTypeRowSavesTheChosenType() {
        MyPreferencesManager preferences = new MyPreferencesManager(org.robolectric.RuntimeEnvironment.getApplication());
        preferences.saveStringPreferences("offline_map_file_size_mbtiles", "5242880");
        // A stored 2 makes the later 1 provable as the result of the click rather than a leftover
        // value.
        preferences.saveIntPreferences("map_setting_type_user", 2);
        SettingsActivity settings = open();
        ListView list = (ListView) settings.findViewById(R.id.settings_map_type);
        // Row 0 is the map type row, and clicking it opens a choice dialog; item 0 confirmed with
        // the positive button should save type 1.
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, preferences.loadIntPreferences("map_setting_type_user"));
        // A fresh row view is built from the adapter so the subtitle reflects the saved type, not
        // the view made before the click.
        TextView type = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.map_settings_item_subtitle);
        assertEquals("Raster map", type.getText().toString());
    }
}
