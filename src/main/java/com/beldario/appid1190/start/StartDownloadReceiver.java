/*
 * Broadcast receiver that StartActivity.startDbDownload registers to wait for the database
 * download. On a completion broadcast it reads the status of the download whose id
 * DownloadHelper.getEnqueue(2) returns. On success it starts CopyDatabaseService with the new hash
 * and unregisters itself; any other status sends a StartActivity host back to checkLocalDatabase.
 * Notification clicks are only logged.
 */
package com.beldario.appid1190.start;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.MyPreferencesManager;

import java.util.logging.Logger;

public class StartDownloadReceiver extends BroadcastReceiver {
    final String tag = "StartDownloadReceiver";
    DownloadHelper downloadHelper;
    Activity activity;
    EasyTracker tracker;
    MyPreferencesManager preferences;
    /**
     * Empty by default, so the newHash extra is still set when setHash is never called.
     */
    String newHash = "";
    Logger logger;

    /**
     * Sets only the logger; tracker, activity and download helper stay null.
     */
    public StartDownloadReceiver() {
        logger = Helper.getMyLog(StartDownloadReceiver.class.getName());
    }

    public StartDownloadReceiver(EasyTracker tracker, Activity activity, DownloadHelper downloadHelper,
                                 MyPreferencesManager preferences) {
        logger = Helper.getMyLog(StartDownloadReceiver.class.getName());
        this.tracker = tracker;
        this.downloadHelper = downloadHelper;
        this.preferences = preferences;
        this.activity = activity;
    }

    public void setHash(String hash) {
        this.newHash = hash;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(tag, "Get Action");
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            Log.d(tag, "ACTION_DOWNLOAD_COMPLETE");
            tracker.send(MapBuilder.createEvent("start", "db updater", "finish download action is " +
                    "COMPLETE", null).build());
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadHelper.getEnqueue(2));
            Cursor c = downloadHelper.getDownloadManager().query(
                    query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    // Запускаем Сервис, который скопирует файл
                    Log.d(tag, "Все успешно скачали");
                    logger.info("Download complete");
                    tracker.send(MapBuilder.createEvent("start", "db updater",
                            "finish download success", null).build());
                    Intent copyDbService = new Intent(activity, CopyDatabaseService.class);
                    copyDbService.putExtra("newHash", newHash);
                    // The copy service gets newHash as an extra. The receiver then unregisters
                    // itself, so later broadcasts go unhandled.
                    activity.startService(copyDbService);
                    activity.unregisterReceiver(this);
                } else {
                    //если произошла ошибка при загрузке файла
                    tracker.send(MapBuilder.createEvent("start", "db updater",
                            "finish download with error", null).build());
                    tracker.send(MapBuilder.createEvent("start", "db updater",
                            "finish download with error=" + c.getInt(columnIndex) + ", device " +
                                    "name= " + android.os.Build.MODEL + "(" +
                                    android.os.Build.MANUFACTURER + android.os.Build.PRODUCT + ")",
                            null).build());
                    // The fallback runs only when the host is a StartActivity; with any other host
                    // the receiver stays registered.
                    if (activity instanceof StartActivity) {
                        ((StartActivity) activity).checkLocalDatabase();
                        // checkLocalDatabase may already have unregistered it through launchMainActivity
                        try {
                            activity.unregisterReceiver(this);
                        } catch (IllegalArgumentException e) {
                            Log.d(tag, "already unregistered");
                        }
                    }
                }
            } else {
                // No matching row leaves the receiver registered, waiting for another completion
                // broadcast.
                tracker.send(MapBuilder.createEvent("start", "db updater", "cursor is null", null).build());
            }
            // Reached after both the success and the error branch, and after an empty result.
            c.close();
        }
        if ("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) {
            Log.d(tag, "ACTION_NOTIFICATION_CLICKED");
        }
    }
}
