/*
 * Reacts to the download manager's completion broadcast for the vector map download queued by the
 * shared DownloadHelper. It reads the final status, clears the helper's downloading flag and
 * unregisters itself. On success the archive is unpacked, by the map screen itself when the
 * activity is a BaseMapActivity and otherwise straight from external storage. On failure a
 * SettingsActivity refreshes its vector map button.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.helper.UnZipHelper;
import com.beldario.appid1190.preferences.SettingsActivity;

import java.io.File;

/**
 * Waits for the end of the vector offline map download (<mapName>.zip); on success it is unpacked,
 * on a map screen through its own unzipMapFile.
 */
public class MapForgeDownloadReceiver extends BroadcastReceiver {

    final String tag = "MapForgeDownloadReceiver";
    final Activity activity;
    final DownloadHelper downloadHelper;
    final String mapName;

    public MapForgeDownloadReceiver(Activity activity, DownloadHelper downloadHelper, String mapName) {
        this.activity = activity;
        this.downloadHelper = downloadHelper;
        this.mapName = mapName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long enqueue = downloadHelper.getEnqueue(DownloadHelper.VECTOR_MAP);
        // The extra's default is the enqueued id itself, so a broadcast without an id counts as
        // this download; any other id belongs to another download and is ignored.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, enqueue) != enqueue) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(enqueue);
        Cursor c = downloadHelper.getDownloadManager().query(query);
        // Success needs a row for the id whose status is STATUS_SUCCESSFUL; a null cursor, an
        // empty result or any other status counts as failure.
        boolean success = c != null && c.moveToFirst()
                && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        if (c != null) {
            c.close();
        }
        Log.d(tag, mapName + ".zip downloaded: " + success);
        downloadHelper.downloading = false;
        // Unregistering fails when the receiver was already removed; that is only logged, so the
        // unpacking below still runs.
        try {
            activity.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.d(tag, "already unregistered");
        }
        if (success && activity instanceof BaseMapActivity) {
            ((BaseMapActivity) activity).unzipMapFile();
        } else if (success) {
            new UnZipHelper().unzipFile(activity, new File(Environment.getExternalStorageDirectory() + "/mobotex/" + mapName + ".zip"),
                    null, null, EasyTracker.getInstance(activity));
        } else if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).updateVectorButton();
        }
    }
}
