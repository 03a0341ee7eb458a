/*
 * Settings screen for offline maps and general options. It reads the names, URLs and sizes of the
 * vector and raster maps from preferences, shows the sizes in megabytes, and sets each
 * DownloadButton to delete or to start-download depending on whether the map is already in the
 * mobotex folder on external storage. Starting a download hands the job to DownloadHelper and
 * keeps the returned progress thread; the vector download also registers a download receiver,
 * which onDestroy unregisters. onResume restarts a progress thread for any map whose thread is
 * missing or has finished. Two more buttons flag the database for update and reopen StartActivity,
 * or open notification settings.
 */
package com.beldario.appid1190.preferences;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.map_module.MapForgeDownloadReceiver;
import com.beldario.appid1190.map_module.MapSettingsAdapter;
import com.beldario.appid1190.menu.DownloadButton;
import com.beldario.appid1190.start.StartActivity;

import java.io.File;
import java.text.DecimalFormat;

public class SettingsActivity extends SubActivity {

    final String tag = "SettingsActivity";
    /**
     * Set only by startVectorDownload; while null, onDestroy has nothing to unregister.
     */
    MapForgeDownloadReceiver mapReceiver;
    public DownloadHelper downloadHelper;
    /**
     * The stored offline_map_name with ".zip" removed, used both as the folder stem and the file
     * stem of the vector map.
     */
    String mapFileName;
    String mbtilesName;
    String mbtilesUrl;
    String vectorMapUrl;
    public DownloadButton vectorButton;
    DownloadButton rasterButton;
    ProgressBar vectorProgress;
    ProgressBar rasterProgress;
    /**
     * Threads returned by DownloadHelper.showProgress, kept so onResume can tell whether one is
     * still running.
     */
    Thread vectorProgressThread;
    Thread rasterProgressThread;
    MyPreferencesManager preferences;
    EasyTracker tracker;

    private String getVectorFileSizeMb() {
        float size = readVectorSizeBytes();
        // "#.##" keeps up to two decimals and drops trailing zeros, e.g. 1572864 bytes / 1048576 =
        // 1.5 gives "1.5", and 5242880 gives "5".
        DecimalFormat df = new DecimalFormat("#.##");
        // bytes to megabytes
        return df.format(size / 1048576F);
    }

    private String getRasterFileSizeMb() {
        float size = readRasterSizeBytes();
        DecimalFormat df = new DecimalFormat("#.##");
        // bytes to megabytes
        return df.format(size / 1048576F);
    }

    private long readRasterSizeBytes() {
        // The raster size is parsed as a whole number, so a stored "1024.0" fails the parse and
        // counts as 0.
        String tempSize = this.preferences.loadStringPreferences("offline_map_file_size_mbtiles");
        long mapFileSize = 0;
        if (tempSize != null && !tempSize.equals("")) {
            try {
                mapFileSize = Long.valueOf(tempSize);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return mapFileSize;
    }

    private float readVectorSizeBytes() {
        // Unlike the raster size, the vector size is parsed as a float, so decimal strings are
        // accepted.
        String tempSize = this.preferences.loadStringPreferences("offline_map_file_size_v2");
        float mapFileSize = 0;
        // A missing, empty or non-numeric stored size gives 0.
        if (tempSize != null && !tempSize.equals("")) {
            try {
                mapFileSize = Float.parseFloat(tempSize);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return mapFileSize;
    }

    private File getVectorMapFile() {
        File baseDir = Environment.getExternalStorageDirectory();
        // E.g. mapFileName "city" gives <external storage>/mobotex/city-gh/city.map.
        return new File(baseDir + "/mobotex/" + this.mapFileName + "-gh/", this.mapFileName + ".map");
    }

    public void startVectorDownload() {
        // The vector map uses 0 and the raster map 1 in every beginDownload and showProgress call.
        mapReceiver = new MapForgeDownloadReceiver(this, downloadHelper, mapFileName);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // The receiver is registered before the download starts, so a download that finishes
        // quickly still has a receiver listening for it.
        registerReceiver(mapReceiver, filter);
        downloadHelper.beginDownload(readVectorSizeBytes(), vectorMapUrl, mapFileName + ".zip", 0, true);
        vectorProgressThread = downloadHelper.showProgress(vectorProgress, null, vectorButton, 0);
        // The button switches to cancel at once, before the progress thread reports anything.
        vectorButton.setTypeWithProgress("cancel", 0);
    }

    public void startRasterDownload() {
        // Unlike the vector download, no completion receiver is registered for the raster map.
        downloadHelper.beginDownload(readRasterSizeBytes(), mbtilesUrl, mbtilesName, 1, true);
        rasterProgressThread = downloadHelper.showProgress(rasterProgress, null, rasterButton, 1);
        rasterButton.setTypeWithProgress("cancel", 0);
    }

    public void updateVectorButton() {
        boolean mapIsDownloaded = false;
        File file = this.getVectorMapFile();
        Log.d(tag, "file.exists()= " + file.exists());
        Log.d(tag, "mapFileName= " + mapFileName);
        // A blank mapFileName always counts as not downloaded, whatever exists at the resulting
        // path.
        if (file.exists() && !mapFileName.equals("")) {
            mapIsDownloaded = true;
        }
        if (mapIsDownloaded) {
            vectorButton.setTypeWithProgress("delete", 0);
            vectorProgress.setProgress(100);
        } else {
            vectorButton.setTypeWithProgress("startDownload", 0);
            vectorProgress.setProgress(0);
        }
        File baseDir = Environment.getExternalStorageDirectory();
        File dir = new File(baseDir + "/mobotex/" + mapFileName + "-gh/");
        // The vector button gets the whole -gh folder, while the raster button gets the single
        // mbtiles file.
        vectorButton.setClickAction(this, this, dir, this.tracker, true);
    }

    public void updateRasterButton() {
        boolean mapIsDownloaded = false;
        File baseDir = Environment.getExternalStorageDirectory();
        File file = new File(baseDir + "/mobotex/" + mbtilesName);
        Log.d(tag, "Пусть к карте: " + baseDir);
        Log.d(tag, "Размер файла= " + file.length());
        if (file.exists()) {
            // The raster map counts as downloaded only when the file length equals the stored size
            // exactly, so a partial file shows start-download.
            if (file.length() == this.readRasterSizeBytes()) {
                mapIsDownloaded = true;
            }
        }
        if (mapIsDownloaded) {
            rasterButton.setTypeWithProgress("delete", 0);
            rasterProgress.setProgress(100);
        } else {
            rasterButton.setTypeWithProgress("startDownload", 0);
            rasterProgress.setProgress(0);
        }
        rasterButton.setClickAction(this, this, file, this.tracker, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.settings, null, false);
        mDrawer.addView(contentView, 0);
        this.preferences = new MyPreferencesManager(this);
        tracker = EasyTracker.getInstance(this);
        downloadHelper = new DownloadHelper(this);

        // vector map
        mapFileName = this.preferences.loadStringPreferences("offline_map_name").replace(".zip", "");
        vectorMapUrl = this.preferences.loadStringPreferences("offline_map_url");
        // E.g. ".../city.zip" becomes ".../city-v2.zip".
        vectorMapUrl = vectorMapUrl.replace(".zip", "-v2.zip");
        vectorButton = (DownloadButton)findViewById(R.id.settings_vector_button);
        vectorProgress = (ProgressBar)findViewById(R.id.settings_vector_loader);
        ((TextView) findViewById(R.id.setting_vector_map_size)).setText(this.getString(R.string.map_type_map_size)+": "+this.getVectorFileSizeMb() + " Mb");
        ((TextView) findViewById(R.id.setting_vector_map_path)).setText(Environment.getExternalStorageDirectory() + "/mobotex/");

        // vector map buttons
        updateVectorButton();

        // raster map
        final LinearLayout offlineMapRasterContainer = (LinearLayout) findViewById(R.id.settings_raster_container);
        final LinearLayout offlineMapRasterSeparator = (LinearLayout) findViewById(R.id.settings_raster_separator);
        String mapSize = this.preferences.loadStringPreferences("offline_map_file_size_mbtiles");
        // The raster section is hidden when its stored size is empty or "0", but its buttons are
        // still set up below.
        if (mapSize.equals("") || mapSize.equals("0")) {
            offlineMapRasterContainer.setVisibility(View.GONE);
            offlineMapRasterSeparator.setVisibility(View.GONE);
        }
        // map type: raster or vector, offered with the raster map
        ((ListView) findViewById(R.id.settings_map_type)).setAdapter(new MapSettingsAdapter(this, new String[]{getString(R.string.settings_map_type)}));
        mbtilesName = this.preferences.loadStringPreferences("offline_map_name_mbtiles");
        mbtilesUrl = this.preferences.loadStringPreferences("offline_map_url_mbtiles");
        rasterButton = (DownloadButton)findViewById(R.id.settings_raster_button);
        rasterProgress = (ProgressBar)findViewById(R.id.settings_raster_loader);
        ((TextView) findViewById(R.id.setting_raster_map_size)).setText(this.getString(R.string.map_type_map_size)+": "+this.getRasterFileSizeMb() + " Mb");
        ((TextView) findViewById(R.id.setting_raster_map_path)).setText(Environment.getExternalStorageDirectory() + "/mobotex/");

        // raster map buttons
        updateRasterButton();

        // settings
        ((Button) findViewById(R.id.settings_update_db)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPreferencesManager preferences = new MyPreferencesManager(SettingsActivity.this);
                Settings settings = new Settings();
                // The hash key is tied to the app id, e.g. "sqlite_hash_" followed by that id.
                String dbHash = "sqlite_hash_" + settings.getAppId(SettingsActivity.this);
                preferences.saveIntPreferences("is_db_need_update", 1);
                // The stored hash is cleared and the update flag set before StartActivity opens.
                preferences.saveStringPreferences(dbHash, "");
                Intent intent = new Intent(SettingsActivity.this, StartActivity.class);
                startActivity(intent);
            }
        });

        // notification settings
        ((Button) findViewById(R.id.settings_notifications)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, NotificationSettingsActivity.class);
                intent.putExtra("from_settings", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        Log.d(tag, "onResume");
        super.onResume();
        // The condition comes down to no thread or a finished thread, so a poller that is still
        // running is kept and no second one is started.
        if (vectorProgressThread == null ||
                (vectorProgressThread != null && !vectorProgressThread.isAlive()))
        {
            vectorProgressThread = downloadHelper.showProgress(vectorProgress, null, vectorButton, 0);
        }
        if (rasterProgressThread == null ||
                (rasterProgressThread != null && !rasterProgressThread.isAlive()))
        {
            rasterProgressThread = downloadHelper.showProgress(rasterProgress, null, rasterButton, 1);
        }
        // Only the vector button is checked again on resume; the raster button keeps the state it
        // was given in onCreate.
        updateVectorButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and that case is only logged.
                unregisterReceiver(mapReceiver);
            } catch (IllegalArgumentException e) {
                Log.d(tag, "already unregistered");
            }
        }
    }

    @Override
    public void setActionBarTitle() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // The default "settings" title is set only when the intent has no "title" extra; a title
        // that is supplied is not applied here.
        if (title == null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(this.getString(R.string.settings));
            }
        }
    }
}
