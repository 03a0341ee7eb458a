/*
 * Lets the user choose between a vector and a raster offline map, or skips the choice when one is
 * already stored. onCreate first stores the vector type when no raster size is known. It then
 * either launches notificationIntent at once or shows two cards with sizes, scales and offline
 * routing read from preferences. Choosing vector stores 2 and offers to download the map through
 * DownloadHelper, with a MapForgeDownloadReceiver registered first; choosing raster stores 1. Both
 * paths then start notificationIntent, which opens NotificationSettingsActivity.
 */
package com.beldario.appid1190.start;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.map_module.MapForgeDownloadReceiver;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class MapTypeActivity extends AppCompatActivity {

    final String logTag = "MapTypeActivity";

    public DownloadHelper downloadHelper;
    MapForgeDownloadReceiver downloadReceiver;
    /**
     * mapUrl and mapName are set only in the chooser branch of onCreate, and startDownload depends
     * on them.
     */
    String mapUrl;
    String mapName;
    MyPreferencesManager preferences;
    Intent notificationIntent;

    EasyTracker tracker;

    // для логов
    private static Logger logger = Logger.getLogger(MapTypeActivity.class.getName());
    String logPath = "/mobotex/log.txt";
    /**
     * Static, so it outlives one instance; each time the chooser is shown, the previous handler is
     * closed before a new one opens, keeping a single file handler on the shared logger.
     */
    static FileHandler logFileHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = EasyTracker.getInstance(this);
        tracker.send(MapBuilder.createEvent("start", "db updater", "activity started", null).build());

        downloadHelper = new DownloadHelper(this);
        notificationIntent = new Intent(this, NotificationSettingsActivity.class);
        preferences = new MyPreferencesManager(this);

        String mapSizeVector = preferences.loadStringPreferences("offline_map_file_size_mbtiles");
        // An empty or "0" raster size means there is no raster map, so vector (2) is stored, which
        // also makes the check below skip the chooser.
        if (mapSizeVector.equals("") || mapSizeVector.equals("0")) {
            // если растровая карта не задана, сразу ставим вектор
            preferences.saveIntPreferences("map_setting_type_user", 2);
        }

        // 0 means no map type has been chosen yet; this file stores 1 for raster and 2 for vector.
        if (preferences.loadIntPreferences("map_setting_type_user") != 0) {
            // These flags are set only on this path; from the chooser the intent starts with none.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMainActivity();
        } else {
            tracker.send(MapBuilder.createEvent("start", "raster or vector map", "loads", null).build());
            setContentView(R.layout.map_type);

            // пишем логи
            try {
                if (logFileHandler != null) {
                    logger.removeHandler(logFileHandler);
                    logFileHandler.close();
                }
                // One file of at most 1,000,000 bytes; with a count of 1, filling it starts the
                // same file over.
                logFileHandler = new FileHandler(
                        Environment.getExternalStorageDirectory() + logPath,
                        1000000, 1);

                SimpleFormatter simpleFormatter = new SimpleFormatter();
                logFileHandler.setFormatter(simpleFormatter);

                logger.addHandler(logFileHandler);

            } catch (SecurityException e) {
                logger.log(Level.SEVERE, "SecurityException", e);
            } catch (IOException e) {
                logger.log(Level.SEVERE, "IOException", e);
            }

            TextView vectorMapSize = (TextView) findViewById(R.id.map_type_vector_offline__map_size);
            TextView vectorMapScale = (TextView) findViewById(R.id.map_type_vector_map_scale);
            TextView vectorMapRouting = (TextView) findViewById(R.id.map_type_vector_routing);
            TextView select = (TextView) findViewById(R.id.map_type_vector_select);

            TextView rasterMapSize = (TextView) findViewById(R.id.map_type_rast_offline_map_size);
            TextView rasterMapScale = (TextView) findViewById(R.id.map_type_rast_map_scale);
            TextView rasterMapRouting = (TextView) findViewById(R.id.map_type_rast_routing);
            TextView rastSelect = (TextView) findViewById(R.id.map_type_rast_select);

            // ".zip" is stripped here and added back in startDownload, e.g. "city.zip" becomes
            // "city".
            mapName = preferences.loadStringPreferences("offline_map_name").replace(".zip", "");
            mapUrl = preferences.loadStringPreferences("offline_map_url");
            // The download uses the -v2 archive, e.g. ".../city.zip" becomes ".../city-v2.zip";
            // every ".zip" in the URL is replaced.
            mapUrl = mapUrl.replace(".zip", "-v2.zip");

            ColorsManager colorsManager = new ColorsManager(this);

            String mapSizeS = preferences.loadStringPreferences("offline_map_file_size");
            float mapSizeF = 0.0f;
            if (mapSizeS != null && !mapSizeS.equals("")) {
                mapSizeF = Float.valueOf(mapSizeS);
            }

            // Sizes are stored in bytes and divided by 1048576 to give megabytes, e.g. 52428800
            // shows as 50.00; String.format uses the default locale, so the separator may be a
            // comma.
            vectorMapSize.setText(getString(R.string.map_type_size) + String.format("%.2f", mapSizeF / 1048576) + " Mb");
            vectorMapScale.setText(getString(R.string.map_type_scale) + "24");
            vectorMapRouting.setText(getString(R.string.map_type_get_directions_offline) + getString(R.string.default_yes));
            select.setBackgroundColor(colorsManager.getTitleColor());
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.send(MapBuilder.createEvent("start", "vector map", "select", null).build());
                    // The vector type is stored before the dialog appears, so it holds even if the
                    // user cancels the download.
                    preferences.saveIntPreferences("map_setting_type_user", 2);

                    // ask for map download
                    AlertDialog.Builder downloadDialog = new AlertDialog.Builder(MapTypeActivity.this);
                    downloadDialog.setMessage(getString(R.string.download_map));
                    downloadDialog.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The receiver is registered on this activity, which is not finished
                            // when the next screen starts.
                            startDownload();
                            startMainActivity();
                        }
                    });
                    downloadDialog.setNegativeButton(getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startMainActivity();
                        }
                    });
                    downloadDialog.show();
                }
            });

            // This is the same preference checked at the top of onCreate, so on this path it is
            // neither empty nor "0".
            String rasterMapSizeS = preferences.loadStringPreferences("offline_map_file_size_mbtiles");
            float rasterMapSizeF = 0.0f;
            if (rasterMapSizeS != null && !rasterMapSizeS.equals("")) {
                rasterMapSizeF = Float.valueOf(rasterMapSizeS);
            }

            String rasterMapMaxZoomLevel = preferences.loadStringPreferences("offline_map_scale_mbtiles");

            rasterMapSize.setText(getString(R.string.map_type_size) + String.format("%.2f", rasterMapSizeF / 1048576) + " Mb");
            rasterMapScale.setText(getString(R.string.map_type_scale) + rasterMapMaxZoomLevel);
            rasterMapRouting.setText(getString(R.string.map_type_get_directions_offline) + getString(R.string.default_no));
            rastSelect.setBackgroundColor(colorsManager.getTitleColor());
            rastSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.send(MapBuilder.createEvent("start", "raster map", "select", null).build());
                    // Raster needs no download here, so the next screen starts at once.
                    preferences.saveIntPreferences("map_setting_type_user", 1);

                    startMainActivity();
                }
            });
        }
    }

    /**
     * Starts the notificationIntent built in onCreate, which targets NotificationSettingsActivity.
     */
    final void startMainActivity(){
        startActivity(notificationIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(logTag, "home click");
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the v2 map size used for the download; a missing or unparseable value gives 0.
     */
    private float loadOfflineMapSize() {
        String mapSizeS = preferences.loadStringPreferences("offline_map_file_size_v2");
        float mapSizeF = 0.0f;
        if (mapSizeS != null && !mapSizeS.equals("")) {
            try {
                mapSizeF = Float.parseFloat(mapSizeS);
            } catch (NumberFormatException nfe) {

            }
        }
        return mapSizeF;
    }

    /**
     * The receiver for completion and notification clicks is registered before the download
     * starts, so no broadcast is missed; it is given the map name without ".zip".
     */
    public void startDownload() {
        // register receiver
        IntentFilter downloadIntentFilter = new IntentFilter();
        downloadIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadIntentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadReceiver = new MapForgeDownloadReceiver(this, downloadHelper, mapName);
        registerReceiver(downloadReceiver, downloadIntentFilter);

        downloadHelper.beginDownload(loadOfflineMapSize(), mapUrl, mapName + ".zip", 0, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "on Resume");

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        ColorsManager colorsManager = new ColorsManager(this);
        // set the top bar background color
        if (actionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            actionBar.setBackgroundDrawable(new ColorDrawable(colorsManager.getTitleColor()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop are paired, so the analytics screen view
        // spans the time the activity is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
