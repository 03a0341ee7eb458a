/*
 * Takes the main JSON that StartJsonLoader passes in and decides whether the start goes on with
 * the installed database or asks to download a new one. It works through StartActivity's shared
 * fields (newHash, expectedDbSize, hashPrefKey, launched) and calls back into it to check the
 * local database or to launch the main screen. The dialog's buttons are handled by
 * DatabaseInstaller$1, which receives the download URL, and by DatabaseInstaller$2.
 */
package com.beldario.appid1190.start;

import android.app.AlertDialog;
import android.os.Environment;
import android.util.Log;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;

/**
 * Installs the content database from the main JSON: keeps the installed one when its hash is the
 * server's, otherwise offers the download of the new one; without an answer it falls back to the
 * local database or the shipped asset. It also stores the app settings the JSON carries.
 */
public class DatabaseInstaller {

    final String tag = "DatabaseInstaller";
    final StartActivity activity;
    final EasyTracker tracker;
    final MyPreferencesManager preferences;

    public DatabaseInstaller(StartActivity activity, EasyTracker tracker) {
        this.activity = activity;
        this.tracker = tracker;
        this.preferences = new MyPreferencesManager(activity);
    }

    public void install(Object json) {
        // instanceof also rejects null, so a failed request, for which StartJsonLoader passes
        // null, and any answer that is not an object both take the local path.
        if (!(json instanceof JSONObject)) {
            tracker.send(MapBuilder.createEvent("start", "main json", "no answer", null).build());
            activity.checkLocalDatabase();
            return;
        }
        JSONObject main = (JSONObject) json;
        // Settings are stored before the hash comparison, so they are refreshed even when the
        // database is already current.
        saveSettings(main);
        activity.newHash = String.valueOf(main.get("sqlite_hash"));
        activity.expectedDbSize = Float.parseFloat(String.valueOf(main.get("sqlite_size")));
        String url = String.valueOf(main.get("sqlite_url"));

        MainMenu db = new MainMenu(activity, new Settings().getDbFileName(activity));
        // A missing table means there is no usable local database yet; copying the asset first
        // makes sure one exists whichever branch follows.
        if (!db.isTableExists()) {
            db.copyDatabaseFromAsset();
        }
        db.closeDatabase();

        if (activity.newHash.equals(preferences.loadStringPreferences(activity.hashPrefKey))) {
            Log.d(tag, "Database is up to date");
            activity.launchMainActivity();
            return;
        }
        // The flag is set before the launched check, so it is recorded even when no dialog is
        // shown.
        preferences.saveIntPreferences("is_db_need_update", 1);
        if (activity.launched) return;
        tracker.send(MapBuilder.createEvent("start", "db updater", "new hash", null).build());
        new AlertDialog.Builder(activity)
                .setMessage(R.string.start_update_database)
                .setPositiveButton(R.string.default_download, new DatabaseInstaller$1(this, url))
                .setNegativeButton(R.string.default_later, new DatabaseInstaller$2(this))
                .setCancelable(false)
                .show();
    }

    // Settings go to the preferences under their own names; title_color becomes titleColor.
    private void saveSettings(JSONObject main) {
        for (Object o : main.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            // The sqlite_ keys are read as database fields above and are not stored as settings,
            // and null values are dropped: {"sqlite_hash":"a1","city":"X","zoom":12} stores city
            // as the string "X" and zoom as the int 12.
            if (key.startsWith("sqlite_") || value == null) continue;
            if (key.equals("title_color")) {
                preferences.saveIntPreferences("titleColor", ColorsManager.getColorByArray(value, 255));
            } else if (value instanceof Long) {
                // JSON integers arrive as Long; intValue keeps only the low 32 bits of larger
                // values.
                preferences.saveIntPreferences(key, ((Long) value).intValue());
            } else {
                preferences.saveStringPreferences(key, value.toString());
            }
        }
        try {
            // The whole answer, sqlite_ keys included, is also saved to external storage as
            // main_json_ followed by the app id; a failed write is only logged.
            FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory()
                    + "/mobotex/data/main_json_" + activity.appId), main.toJSONString());
        } catch (IOException e) {
            Log.d(tag, "main json not saved");
        }
    }
}
