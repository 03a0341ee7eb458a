package com.beldario.appid1190.map_module;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

/**
 * Downloads the raster offline map ("offline_map_url_mbtiles") to
 * <external>/mobotex/<offline_map_name_mbtiles>.
 */
public class DownloadRastrMapService extends MapDownloadService {

    @Override
    Handler createHandler(HandlerThread thread) {
        return new RastrMapHandler(this, thread.getLooper());
    }

    @Override
    String getUrl() {
        return preferences.loadStringPreferences("offline_map_url_mbtiles");
    }

    @Override
    File getTargetFile() {
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/",
                preferences.loadStringPreferences("offline_map_name_mbtiles"));
    }
}
