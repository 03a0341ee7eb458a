package com.beldario.appid1190.map_module;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.beldario.appid1190.helper.MyPreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Foreground download of an offline map file on a worker thread. Each start asks the handler to
 * init (5465) and then to download and stop (6544); a bound activity hands its Messenger (7987)
 * and gets the progress in percent as arg1 of message 1 and the end as message 2 (arg1 1 = done).
 */
abstract class MapDownloadService extends Service {

    static final String CHANNEL_ID = "map_download";
    final String tag = "MapDownloadService";
    public Messenger receiver;
    Handler handler;
    MyPreferencesManager preferences;

    abstract Handler createHandler(HandlerThread thread);

    abstract String getUrl();

    abstract File getTargetFile();

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new MyPreferencesManager(this);
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        handler = createHandler(thread);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.sendEmptyMessage(5465);
        handler.sendMessage(handler.obtainMessage(6544, startId, 0));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(handler).getBinder();
    }

    /**
     * Puts the service in the foreground with a notification naming the file.
     */
    public void initDownload() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getTargetFile().getName());
        startForeground(6544, builder.build());
    }

    private void report(int what, int value) {
        if (receiver != null) {
            try {
                receiver.send(Message.obtain(null, what, value, 0));
            } catch (RemoteException e) {
                receiver = null;
            }
        }
    }

    /**
     * Fetches the file to its place in <external>/mobotex/.
     */
    public void downloadMap() {
        File target = getTargetFile();
        target.getParentFile().mkdirs();
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    if (total > 0) {
                        report(1, (int) (loaded * 100 / total));
                    }
                }
                done = true;
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.d(tag, "download failed", e);
        }
        report(2, done ? 1 : 0);
    }
}
