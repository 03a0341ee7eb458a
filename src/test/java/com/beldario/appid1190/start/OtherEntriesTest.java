/*
 * Covers the start-up entries other than the normal launch. A wrong password must only show an
 * error dialog, while the right one opens a main menu listing Sights. An app id typed in is saved
 * under APP_ID before the start screen follows. On the map type screen, vector and raster differ
 * by size, scale and offline directions: vector, once confirmed, stores 2 and queues the map
 * download, while raster stores 1 without any dialog. Both choices then go on to notification
 * settings.
 */
package com.beldario.appid1190.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Jobs 2, 3 and 4: the password start, the app id entry and the offline map type choice. */
@RunWith(RobolectricTestRunner.class)
public class OtherEntriesTest {

    @Test
    public void passwordOpensTheMainMenuAndAWrongOneOnlyShowsTheError() {
        Host.installShippedDatabase();
        SecurityStartActivity security = Robolectric.buildActivity(SecurityStartActivity.class).setup().get();
        EditText password = (EditText) security.findViewById(R.id.security_start_editText);
        // 1234 is rejected: the error dialog appears, and after OK no activity is started.
        password.setText("1234");
        security.findViewById(R.id.security_start_button).performClick();
        assertEquals(security.getString(R.string.security_start_error_enter),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(security).getNextStartedActivity());

        // 5555 is accepted, and the main menu opens with a Sights row.
        password.setText("5555");
        security.findViewById(R.id.security_start_button).performClick();
        assertTrue(Host.describe(Host.next(security, MainActivity.class)).contains("[Sights]"));
    }

    @Test
    public void enteredAppIdIsSavedAndTheStartRuns() {
        Host.device();
        EnterAppIdActivity enter = Robolectric.buildActivity(EnterAppIdActivity.class).setup().get();
        ((EditText) enter.findViewById(R.id.enter_app_id_editText)).setText("2001");
        enter.findViewById(R.id.enter_app_id_button).performClick();
        // The id is stored exactly as typed, as the string "2001".
        assertEquals("2001", new MyPreferencesManager(enter).loadStringPreferences("APP_ID"));
        Host.next(enter, StartActivity.class);
    }

    @Test
    public void vectorChoiceAsksForTheMapDownloadAndRasterChoiceGoesOn() throws Exception {
        StartActivity start = Host.next(Host.launch(), StartActivity.class);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Host.tap(DialogInterface.BUTTON_NEGATIVE); // "later": the start goes on with the server's map settings saved
        MyPreferencesManager preferences = new MyPreferencesManager(start);
        preferences.saveIntPreferences("map_setting_type_user", 0); // a first run: no type chosen yet
        MapTypeActivity vector = Host.next(start, MapTypeActivity.class);
        String screen = Host.describe(vector);
        // Sizes are stored as byte counts in strings and shown in megabytes with two decimals; for
        // example, 5242880 / 1048576 gives "5.00".
        String vectorSize = String.format("%.2f", Float.parseFloat(preferences.loadStringPreferences("offline_map_file_size_v2")) / 1048576);
        assertTrue(screen, screen.contains("[Size: " + vectorSize + " Mb] [Scale: 24] [Offline directions: Yes]"));
        String rasterSize = String.format("%.2f", Float.parseFloat(preferences.loadStringPreferences("offline_map_file_size_mbtiles")) / 1048576);
        assertTrue(screen, screen.contains("[Size: " + rasterSize + " Mb] [Scale: 16] [Offline directions: No]"));

        // Vector needs a confirmation: after the positive button, type 2 is stored and a download
        // of the v2 zip is queued, to be saved as samplecity.zip under a mobotex folder.
        vector.findViewById(R.id.map_type_vector_select).performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, preferences.loadIntPreferences("map_setting_type_user"));
        ShadowDownloadManager dm = shadowOf((DownloadManager) start.getSystemService(Context.DOWNLOAD_SERVICE));
        // getRequestCount() - 1 selects the newest request, so any earlier requests do not affect
        // the check.
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(dm.getRequestCount() - 1));
        assertEquals("http://main.appmaker.example/files/samplecity-v2.zip", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/mobotex/samplecity.zip"));
        Host.next(vector, NotificationSettingsActivity.class);

        // Resetting the type to 0 lets the raster choice be tested as a first choice, on a
        // MapTypeActivity built directly from an intent.
        preferences.saveIntPreferences("map_setting_type_user", 0);
        MapTypeActivity raster = Robolectric.buildActivity(MapTypeActivity.class, new Intent(start, MapTypeActivity.class)).setup().get();
        // Raster goes straight on: the click alone stores 1, with no dialog and no download.
        raster.findViewById(R.id.map_type_rast_select).performClick();
        assertEquals(1, preferences.loadIntPreferences("map_setting_type_user"));
        Host.next(raster, NotificationSettingsActivity.class);
    }
}
