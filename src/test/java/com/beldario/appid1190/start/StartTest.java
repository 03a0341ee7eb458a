/*
 * Tests how the start screen installs or keeps the content database, based on the sqlite_hash in
 * the served main JSON. start() launches the app and takes the StartActivity. title() reads the
 * first row's title from the database file that Settings names, and serverHash() fetches the main
 * JSON to read its hash. The tests cover four cases: a new hash with the download accepted and
 * copied, a failed download, a stored hash equal to the server's, and no answer at all. Each check
 * goes through the file name, the first title, the stored hash or the next screen.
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
import android.os.Looper;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Job 1: the start fetches the main JSON and installs or updates the content database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StartActivity start() {
        return Host.next(Host.launch(), StartActivity.class);
    }

    private static String title(StartActivity activity) {
        MainMenu db = new MainMenu(activity, new Settings().getDbFileName(activity));
        // Sorting by "id ASC" and taking get(0) reads the lowest-id row. Its title tells the
        // databases apart: "Sights" in the shipped main.sqlite, "Sights and places" in the
        // server's main1190.sqlite.
        String title = db.select(new String[] {"title"}, null, null, "id ASC").get(0).get("title");
        db.closeDatabase();
        return title;
    }

    private static String serverHash() throws Exception {
        try (Scanner in = new Scanner(new URL(new Settings().getCenterMenuUrl(null)).openStream(), "UTF-8")) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token, so the
            // full JSON body is parsed.
            return new JSONObject(in.useDelimiter("\\A").next()).getString("sqlite_hash");
        }
    }

    @Test
    public void newHashOffersTheDownloadThatInstallsTheServersDatabase() throws Exception {
        StartActivity start = start();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        Host.completeDownloads(start);

        // Robolectric records started services without running them, so the test rebuilds
        // CopyDatabaseService from the recorded intent and calls handleIntent itself.
        Intent copy = shadowOf(start).getNextStartedService();
        assertEquals(CopyDatabaseService.class.getName(), copy.getComponent().getClassName());
        Robolectric.buildIntentService(CopyDatabaseService.class, copy).create().handleIntent();

        // After the copy, notification settings come next. The file name, the first title, the
        // stored hash and an is_db_need_update of 0 must all match the server's database.
        Intent next = shadowOf(start.getApplication()).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("main1190.sqlite", new Settings().getDbFileName(start));
        assertEquals("Sights and places", title(start));
        assertEquals(serverHash(), new MyPreferencesManager(start).loadStringPreferences("sqlite_hash_1190"));
        assertEquals(0, new MyPreferencesManager(start).loadIntPreferences("is_db_need_update"));
    }

    @Test
    public void failedDownloadGoesOnWithTheInstalledDatabase() throws Exception {
        StartActivity start = start();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        ShadowDownloadManager dm = shadowOf((DownloadManager) start.getSystemService(Context.DOWNLOAD_SERVICE));
        // Marking the newest request failed and broadcasting ACTION_DOWNLOAD_COMPLETE imitates the
        // system's end-of-download notice. Idling the main looper lets the receiver run.
        shadowOf(dm.getRequest(dm.getRequestCount() - 1)).setStatus(DownloadManager.STATUS_FAILED);
        start.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        Host.next(start, MapTypeActivity.class);
        // The title is still "Sights" because a failed download leaves the shipped database in
        // place.
        assertEquals("Sights", title(start));
    }

    @Test
    public void sameHashKeepsTheInstalledDatabaseAndGoesOn() throws Exception {
        // Storing the server's own hash before launch makes the two hashes equal, so no dialog may
        // appear and the start must finish by itself.
        new MyPreferencesManager(org.robolectric.RuntimeEnvironment.getApplication())
                .saveStringPreferences("sqlite_hash_1190", serverHash());
        StartActivity start = start();
        Host.idleUntil(() -> start.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Host.next(Host.next(start, MapTypeActivity.class), NotificationSettingsActivity.class);
        assertEquals("Sights", title(start));
    }

    @Test
    public void noAnswerInstallsTheShippedDatabase() throws Exception {
        StartActivity start = start();
        // Calling install(null) directly models a missing server answer; main.sqlite must remain
        // the database file.
        start.installer.install(null);
        assertTrue(start.isFinishing());
        Host.next(Host.next(start, MapTypeActivity.class), NotificationSettingsActivity.class);
        assertEquals("main.sqlite", new Settings().getDbFileName(start));
        assertEquals("Sights", title(start));
    }
}
