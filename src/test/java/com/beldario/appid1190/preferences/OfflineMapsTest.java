/*
 * Checks the offline map buttons of the settings screen through download, unpacking, cancelling
 * and deleting, and that a vector download chosen on the map type screen is allowed on any
 * network. Before each test the app is started and the test waits until the offline map sizes are
 * stored, then the main menu is opened. Downloads are finished with Host.completeDownloads, and
 * deletion is checked by capturing the AsyncTask executor, so the test can see the files still in
 * place before the queued work runs.
 */
package com.beldario.appid1190.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.start.MapTypeActivity;
import com.beldario.appid1190.start.StartActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 8: the offline maps are downloaded, cancelled and deleted from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MyPreferencesManager prefs = new MyPreferencesManager(ctx);
    /**
     * The folder under external storage into which the maps are unpacked, as the file checks below
     * use it.
     */
    private final File mobotex = new File(Environment.getExternalStorageDirectory(), "mobotex");
    private MainActivity main;

    /** The start stores the offline maps' names, addresses and sizes from the main JSON. */
    @Before
    public void startApp() throws Exception {
        Host.next(Host.launch(), StartActivity.class);
        // Polls until the start has written the size preference, so the test does not depend on
        // when in the start that happens.
        Host.idleUntil(() -> !prefs.loadStringPreferences("offline_map_file_size_v2").isEmpty());
        main = Host.mainMenu();
    }

    private SettingsActivity settings() {
        Host.tapDrawerRow(main, "Settings");
        return Host.next(main, SettingsActivity.class);
    }

    private MapActivity sights() {
        ((ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(1).performClick();
        return Host.next(main, MapActivity.class);
    }

    private static String text(SettingsActivity settings, int button) {
        return ((Button) settings.findViewById(button)).getText().toString();
    }

    @Test
    public void vectorMapDownloadIsUnpackedInSettingsAndDeletedThere() throws Exception {
        SettingsActivity settings = settings();
        assertEquals("Download", text(settings, R.id.settings_vector_button));
        settings.vectorButton.performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE); // no Wi-Fi: download anyway
        Host.completeDownloads(settings);
        Host.idleUntil(() -> "Delete".equals(text(settings, R.id.settings_vector_button)));
        assertFalse(new File(mobotex, "samplecity.zip").exists()); // removed once every entry is out
        // The archive is unpacked into a samplecity-gh folder that holds another folder with the
        // same name.
        assertTrue(new File(mobotex, "samplecity-gh/samplecity.map").isFile());
        assertTrue(new File(mobotex, "samplecity-gh/samplecity-gh/properties").isFile());

        settings.vectorButton.performClick();
        List<Runnable> background = new ArrayList<>();
        // Queues AsyncTask work in the list instead of running it, so the next check runs before
        // the deletion does.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(mobotex, "samplecity-gh").exists()); // not deleted on the UI thread
        // Runs the queued deletion, then idles the main looper so the button's label is updated
        // afterwards.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(mobotex, "samplecity-gh").exists());
        assertEquals("Download", text(settings, R.id.settings_vector_button));
    }

    @Test
    public void rasterDownloadCanBeCancelledAndOpensOnTheOfflineTab() throws Exception {
        SettingsActivity settings = settings();
        Button raster = (Button) settings.findViewById(R.id.settings_raster_button);
        raster.performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // Right after the download starts, the button becomes a cancel button that shows 0%.
        assertEquals("Cancel (0%)", raster.getText().toString());
        raster.performClick();
        assertEquals("Download", raster.getText().toString());
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        // After the cancel, DownloadManager has no row for id 0.
        assertFalse(dm.query(new DownloadManager.Query().setFilterById(0)).moveToFirst());

        raster.performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        Host.completeDownloads(settings);
        // Settings is opened again so the label is read from a new screen, not the one that
        // watched the download.
        assertEquals("Delete", text(settings(), R.id.settings_raster_button));

        // User map type 1 is saved before the map opens; the offline tab must then hold an
        // osmdroid MapView.
        prefs.saveIntPreferences("map_setting_type_user", 1);
        MapActivity map = sights();
        map.findViewById(R.id.map_switch_to_offline_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) map.offlineMapDetailFragment.contentView).getChildAt(0) instanceof MapView);
    }

    /** The vector map chosen on the map type screen loads on any network; once it fails, its progress is no longer polled. */
    @Test
    public void vectorMapChosenAtTheStartLoadsOnAnyNetworkAndAFailureEndsItsPolling() throws Exception {
        MapTypeActivity type = Robolectric.buildActivity(MapTypeActivity.class).setup().get();
        type.findViewById(R.id.map_type_vector_select).performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        // Looks up the request the helper enqueued for the vector map through DownloadManager's
        // shadow.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(type.downloadHelper.getEnqueue(DownloadHelper.VECTOR_MAP)));
        // ~0 has every bit set, so every network type is allowed.
        assertEquals(~0, request.getAllowedNetworkTypes());
        request.setStatus(DownloadManager.STATUS_FAILED);
        // showProgress returns a thread here, and join waits up to 5 s for it to see the failed
        // status.
        type.downloadHelper.showProgress(null, null, null, DownloadHelper.VECTOR_MAP).join(5000);
        // downloading is false once the failure is seen, so the progress is no longer polled.
        assertFalse(type.downloadHelper.downloading);
    }
}
