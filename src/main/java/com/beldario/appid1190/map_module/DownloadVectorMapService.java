package com.beldario.appid1190.map_module;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

/**
 * Downloads the vector offline map ("offline_map_url" with ".zip" replaced by "-v2.zip") to
 * <external>/mobotex/<offline_map_name without .zip>.zip.
 */
public class DownloadVectorMapService extends MapDownloadService {

    @Override
    Handler createHandler(HandlerThread thread) {
        return new VectorMapHandler(this, thread.getLooper());
    }

    @Override
    String getUrl() {
        return preferences.loadStringPreferences("offline_map_url").replace(".zip", "-v2.zip");
    }

    @Override
    File getTargetFile() {
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/",
                preferences.loadStringPreferences("offline_map_name").replace(".zip", "") + ".zip");
    }
}
