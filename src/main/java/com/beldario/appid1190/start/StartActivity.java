/*
 * Splash screen that gets the app's local database ready and then opens MapTypeActivity. onCreate
 * first checks that the system download provider is enabled; if it is not, a non-cancelable dialog
 * offers to open its settings or close the app. Otherwise it schedules an early launch after 1.5 s
 * and requests the main JSON, which StartJsonLoader or MyTaskGet handle. Downloads run through
 * DownloadHelper, with StartDownloadReceiver reporting completion, and checkLocalDatabase falls
 * back to an SD card copy or the bundled asset. The success paths meet in launchMainActivity,
 * whose launched flag lets it run once.
 */
package com.beldario.appid1190.start;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.network.start.MainJsonRequest;
import com.beldario.appid1190.network.start.MainJsonService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

import org.json.simple.parser.ParseException;

import retrofit.client.Response;

public class StartActivity extends Activity {

//----------------------------------------------------------------
    // Переменные
//----------------------------------------------------------------
    // Helpers
    Logger logger = Helper.getMyLog(StartActivity.class.getName());

    // Preferences Managers
    MyPreferencesManager preferences;

    //Database Helpers
    DownloadHelper downloadHelper;
    /**
     * Created in onCreate from this activity and the tracker, after the views are bound.
     */
    public DatabaseInstaller installer;

    //REST
    protected com.octo.android.robospice.SpiceManager spiceManager;

    //JSON
    org.json.simple.JSONArray json;

    //Intents
    Intent mainIntent;

    //Views
    private TextView launchStatusView;

    // Progress
    ProgressBar progressBar;
    /**
     * Made visible only by startDbDownload. progressThread is the updater thread from
     * DownloadHelper.showProgress, and onResume starts a new one when it has died.
     */
    ProgressBar dbProgressBar;
    TextView dbProgressText;
    Thread progressThread;

    //Receivers
    public StartDownloadReceiver downloadReceiver;

    public boolean isLaunched = false;
    int retries = 0;
    /**
     * Set by launchMainActivity, so later calls from the timer, the receiver fallback or
     * checkLocalDatabase do nothing.
     */
    boolean launched = false;
    /**
     * Filled in onCreate as sqlite_hash_ plus appId, so an app id of 42 gives sqlite_hash_42.
     * StartActivity$3 reads the stored hash under this key.
     */
    protected String hashPrefKey = "";
    protected String appId = "";

    final String tag = "StartActivity";
    /**
     * Handed to the download receiver by startDbDownload, but only when it is not null.
     */
    String newHash;
    /**
     * Compared in checkLocalDatabase with the byte length of the SD card copy. While it stays 0,
     * that copy is never used, because the length must also be non-zero.
     */
    float expectedDbSize = 0.0F;
    EasyTracker tracker;

//----------------------------------------------------------------
// Стандартный StartActivity
//----------------------------------------------------------------
    public StartActivity() {
        super();
        // Bound to MainJsonService here; requestMainJson starts it only below API 21.
        this.spiceManager = new com.octo.android.robospice.SpiceManager(MainJsonService.class);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Helpers
        logger.info("User language is " + Locale.getDefault().getLanguage());
        //Google Analytics
        tracker = EasyTracker.getInstance(this);
        tracker.send(MapBuilder.createEvent("start", "loads counter", "loads", null).build());
        // Preferences Managers
        preferences = new MyPreferencesManager(this);

        // Intents
        mainIntent = new Intent(this, MapTypeActivity.class);

        //Database Helpers
        downloadHelper = new DownloadHelper(this);
        appId = new Settings().getAppId(this);

        // Must be set before scheduleLaunch posts StartActivity$3, which reads it.
        hashPrefKey = "sqlite_hash_" + appId;
        setContentView(R.layout.start);

        // Progress
        progressBar = (ProgressBar) findViewById(R.id.start_progressBar);
        dbProgressBar = (ProgressBar) findViewById(R.id.start_progressBarDb);
        dbProgressText = (TextView) findViewById(R.id.start_progressBarDb_int);

        // Цвета
        RelativeLayout start = (RelativeLayout) findViewById(R.id.start_main_layout);
        int startColor = new ColorsManager(this).getTitleColor();
        // A title color of 0 keeps the layout's own background.
        if (startColor != 0)
            start.setBackgroundColor(startColor);

        // Текст приветствия
        TextView startText = (TextView) findViewById(R.id.start_text);
        startText.setText(getString(R.string.app_name));

        launchStatusView = (TextView) findViewById(R.id.start_launchstatus);

        // Инсталлятор
        installer = new DatabaseInstaller(this, tracker);

        //Проверка на включенность Download Provider'a
        boolean isDownloadManagerEnabled = isDownloadManagerEnabled();
        // In this branch neither scheduleLaunch nor requestMainJson runs. The non-cancelable
        // dialog forces a choice between opening the settings and closing the app.
        if (!isDownloadManagerEnabled) {

            tracker.send(MapBuilder.createEvent("start", "download manager", "not active", null).build());
            //диалоговое окно сообщения
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("Download Manager not active. Activate?");
            // Кнопка Да
            dialogBuilder.setPositiveButton(getString(R.string.default_ok), new StartActivity$1(this));
            // Кнопка Нет - Закрыть
            dialogBuilder.setNegativeButton(getString(R.string.start_close_app), new StartActivity$2(this));
            dialogBuilder.setCancelable(false);
            dialogBuilder.show();

        } else {
            // The timer is posted first, so a stored database can open the app after 1.5 s even
            // while the JSON request is still running.
            scheduleLaunch();
            requestMainJson();
        }
    }

    // Parses the response body as JSON; null if there is no body or it cannot be parsed
    final Object parseResponse(Response response) {
        if (response != null) {
            String body;
            try {
                // An IOException here also gives null.
                body = new com.beldario.appid1190.network.Helper().getMyBodyString(response);
                if (body == null) {
                    Log.d(tag, "Body is null");
                    return null;
                }
            } catch (IOException e) {
                Log.d(tag, "IOException");
                return null;
            }
            org.json.simple.parser.JSONParser jParser = new org.json.simple.parser.JSONParser();
            try {
                // Returns whatever json-simple builds, such as a JSONArray or JSONObject. A
                // ParseException falls through to the final null.
                return jParser.parse(body);
            } catch (ParseException e) {

            }
        }
        return null;

    }

    /**
     * Tries the app-details screen for the download provider package; if no activity handles that
     * intent, it falls back to the general application list.
     */
    final void openDownloadSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:"
                    + "com.android.providers.downloads"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * DEFAULT and ENABLED count as enabled. Any of the three disabled states, including disabled
     * by the user or until used, returns false.
     */
    private boolean isDownloadManagerEnabled() {
        PackageManager pm = getPackageManager();
        int setting = pm.getApplicationEnabledSetting("com.android.providers.downloads");

        return setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * The Handler is bound to the calling thread's looper, which is the main thread when called
     * from onCreate, and StartActivity$3 runs once after 1500 ms.
     */
    private void scheduleLaunch() {
        launchStatusView.setText(R.string.start_begin_receive_data);
        new Handler().postDelayed(new StartActivity$3(this), 1500);
    }

    private void requestMainJson() {
        tracker.send(MapBuilder.createEvent("start", "main json", "start download", null).build());
        // Below API 21 the request goes through RoboSpice with cache key main_json and
        // StartJsonLoader as listener; 604800000 ms is 7 × 86,400,000. From 21 on, MyTaskGet
        // fetches the center menu URL and skips that cache.
        if(Build.VERSION.SDK_INT<21) {
            MainJsonRequest request = new MainJsonRequest(Settings.ID);
            spiceManager.start(this);
            // cached for one week
            spiceManager.execute(request, "main_json", 604800000L,
                    new StartJsonLoader(this));
        } else new MyTaskGet(this,tag).execute(new Settings().getCenterMenuUrl(this));
    }

    /**
     * Stops the SpiceManager that requestMainJson starts; on API 21 and up it was never started.
     */
    final void cancelRequests() {
        spiceManager.shouldStop();
    }

    /**
     * The launched flag turns repeat calls into no-ops, so only the first caller starts
     * MapTypeActivity and finishes this screen.
     */
    public void launchMainActivity() {
        if (!launched) {
            launched = true;
            progressBar.setProgress(100);
            preferences.saveIntPreferences("map_setting_type_user", 2);
            Log.d(tag, "Start MainActivity");
            // NO_HISTORY keeps MapTypeActivity out of the back stack once the user leaves it.
            startActivity(mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
            // The field is not cleared, so the later unregister in onDestroy ends in the
            // IllegalArgumentException it catches.
            if(downloadReceiver!=null) unregisterReceiver(downloadReceiver);
            finish();
        }
    }

//----------------------------------------------------------------
// Работа с БД
//----------------------------------------------------------------

    protected void startDbDownload(float dbSize, String uri) {
        // The receiver is registered before the download is queued, so the completion broadcast
        // has a listener; it is registered even when there is no network.
        downloadReceiver = new StartDownloadReceiver(tracker, this, downloadHelper, preferences);
        if (newHash != null) downloadReceiver.setHash(newHash);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        registerReceiver(downloadReceiver, intentFilter);
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = cm.getActiveNetworkInfo();
        // The download starts only when the network is both connected and available. Otherwise
        // each failed test sends its own event, two events when both fail, and the local database
        // is checked instead.
        if ((i != null) && (i.isConnected()) && (i.isAvailable())){
            Log.d(tag, "startDownloadingDatabase");
            tracker.send(MapBuilder.createEvent("start", "db updater", "start download", null).build());
            downloadHelper.startDownloadSQLite(tracker, dbSize, uri);
            dbProgressBar.setVisibility(View.VISIBLE);
            dbProgressText.setVisibility(View.VISIBLE);

            // The 2 is the same value StartDownloadReceiver passes to getEnqueue.
            progressThread = downloadHelper.showProgress(dbProgressBar, dbProgressText, null, 2);
        } else {
            if (i==null) tracker.send(MapBuilder.createEvent("start", "db updater", "start download, connection failed, i==null", null).build());
            if (i!=null && !i.isConnected()) tracker.send(MapBuilder.createEvent("start", "db updater", "start download, connection failed, i.isConnected==false", null).build());
            if (i!=null && !i.isAvailable()) tracker.send(MapBuilder.createEvent("start", "db updater", "start download, connection failed, i.isAvailable==false", null).build());
            checkLocalDatabase();
        }
    }

    /**
     * Fallback order: open the stored database if its table has rows, else copy the SD card file,
     * else the bundled asset. If all of these fail, an error dialog is shown.
     */
    protected void checkLocalDatabase(){
        tracker.send(MapBuilder.createEvent("start", "installation db error", "loads", null).build());
        MainMenu db = new MainMenu(this, new Settings().getDbFileName(this));
        if (db.isTableExists()) {
            tracker.send(MapBuilder.createEvent("start", "installation db error", "db exist", null).build());
            SparseArray<HashMap<String,String>> sql = db.select(new String[] {"id"});
            db.closeDatabase();
            // A table that exists but is empty launches nothing and shows no dialog.
            if (sql.size()>0) {
                if (!launched) launchMainActivity();
            }
        } else {
            tracker.send(MapBuilder.createEvent("start", "installation db error", "db isn't exist", null).build());
            // File.length() is 0 for a missing file, so a missing file fails the first test. With
            // expectedDbSize 2048.0, only a file of exactly 2048 bytes is copied.
            File dbInSD = new File(Environment.getExternalStorageDirectory().getPath() + "/mobotex/main.sqlite");
            long dbInSDlength = dbInSD.length();
            if ((dbInSDlength != 0) && (dbInSDlength == expectedDbSize)) {
                tracker.send(MapBuilder.createEvent("start", "installation db error", "db file exist", null).build());
                UserTable userDb = new UserTable(this);
                userDb.closeDatabase();
                // The target is the folder that holds user_db.sqlite, the app's databases
                // directory. copyFileToDirectory keeps the name main.sqlite.
                String dbPath = getDatabasePath("user_db.sqlite").getParent();
                File newDbInInternalMemory = new File(dbPath);
                try {
                    org.apache.commons.io.FileUtils.copyFileToDirectory(dbInSD, newDbInInternalMemory);
                    tracker.send(MapBuilder.createEvent("start", "installation db error", "db file exist copy complete", null).build());
                    Log.d(tag, "Копирование выполнено");
                    launchMainActivity();
                    // Returning here skips the closeDatabase at the end of the method.
                    db.closeDatabase();
                    return;
                } catch (IOException e) {
                    Log.d(tag, "Ошибка копирования");
                    tracker.send(MapBuilder.createEvent("start", "installation db error", "db file exist copy error", null).build());
                }
            }
            // Reached when there is no SD card copy, its size differs, or copying threw.
            db.copyDatabaseFromAsset();
            if (db.isTableExists()) {
                tracker.send(MapBuilder.createEvent("start", "installation db error", "db exist, copied", null).build());
                launchMainActivity();
                db.closeDatabase();
                return;
            } else {
                tracker.send(MapBuilder.createEvent("start", "installation db error", "db isn't exist, copied fail", null).build());
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.installation_error));
                builder.setPositiveButton(getResources().getString(R.string.start_close_app), new StartActivity$4(this));
                builder.setNegativeButton(getResources().getString(R.string.default_try_again), new StartActivity$5(this));
                // show() is posted through runOnUiThread so the dialog appears on the UI thread,
                // whichever thread called this method.
                StartActivity.this.runOnUiThread(new StartActivity$6(this, builder));
            }
        }
        db.closeDatabase();
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        // The catch covers a receiver already unregistered by launchMainActivity or by the
        // receiver itself.
        if (downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException e) {
                Log.d(tag, "already unregistered");
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "on Resume");
        // Also runs on the first resume after onCreate, so an updater thread starts even when no
        // download was queued.
        if (progressThread == null || !progressThread.isAlive()) {
            progressThread = downloadHelper.showProgress(dbProgressBar, dbProgressText, null, 2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
