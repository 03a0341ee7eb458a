/*
 * Installs the app's main database from a downloaded file, then opens the notification settings
 * screen. onHandleIntent runs on IntentService's worker thread and tries to copy main.sqlite from
 * a folder on external storage into the app's database folder. If that file is missing or
 * unreadable, it keeps an existing database or falls back to the bundled asset copy, and stops
 * there. Otherwise it deletes the downloaded .sqlite files, stores the new hash, marks user
 * favourites in the new markers table and sets the vector map type. dbFileName and tracker are
 * filled in onHandleIntent and read by copyDefaultDatabase.
 */
package com.beldario.appid1190.start;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.invitation.NotificationSettingsActivity;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

public class CopyDatabaseService extends IntentService {


    final String logTag = "CopyDatabaseService";
    /**
     * Set from the intent's newHash extra; when it is null or empty, the stored hash and update
     * flag are left unchanged.
     */
    String newHash = "";
    /**
     * dbFileName and dbName come from the same Settings call; dbFileName names the copy target,
     * and dbName opens MainMenu and MarkersTable.
     */
    String dbFileName = "";
    String dbName = "";

    EasyTracker tracker;

    public CopyDatabaseService() {
        super("CopyDatabaseService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(logTag, "onStartCommand");

        if (intent != null) {
            newHash = intent.getStringExtra("newHash");
        }

        tracker = EasyTracker.getInstance(this);

        MyPreferencesManager preferencesManager = new MyPreferencesManager(this);

        tracker.send(MapBuilder.createEvent("start", "db updater", "service is started", null).build());
        dbFileName = new Settings().getDbFileNameIfDbNotExisting(this);
        dbName = new Settings().getDbFileNameIfDbNotExisting(this);


        File dbFileFrom = new File(Environment.getExternalStorageDirectory().getPath() + "/mobotex/main.sqlite");
        UserTable userTable = new UserTable(this);
        userTable.closeDatabase();

        // The parent of the user database path is the app's database folder, so the new file lands
        // beside user_db.sqlite.
        String dbPath = getDatabasePath("user_db.sqlite").getParent();
        File dbPathFile = new File(dbPath + "/" + dbFileName);


        if (dbFileFrom.exists() && dbFileFrom.canRead()) {
            if (copyFile(dbFileFrom, dbPathFile)){
                tracker.send(MapBuilder.createEvent("start", "db updater", "service copy complete", null).build());
                Log.d(logTag, "Копирование выполнено");
            } else {

                Log.d(logTag, "Ошибка копирования");
                tracker.send(MapBuilder.createEvent("start", "db updater", "service copy file error", null).build());
            }

        } else {
            Log.d(logTag, "Копирование скачанной БД невозможно");
            tracker.send(MapBuilder.createEvent("start", "db updater", "service copy impossible", null).build());
            if (!dbFileFrom.exists()) tracker.send(MapBuilder.createEvent("start", "db updater", "service copy impossible - from isn't exist!", null).build());
            else if (!dbFileFrom.canRead()) tracker.send(MapBuilder.createEvent("start", "db updater", "service copy impossible - from can't read!", null).build());
            else if (!dbPathFile.canWrite()) tracker.send(MapBuilder.createEvent("start", "db updater", "service copy impossible - dbPathFile can't write!", null).build());

            MainMenu mainMenu = new MainMenu(this, dbName);
            // An existing menu table means a usable database is already in place, so nothing is
            // copied.
            if (mainMenu.isTableExists()) {
                tracker.send(MapBuilder.createEvent("start", "db updater", "service copy impossible, table exist", null).build());
                openNotificationSettings();
            } else {
               // Falls back to the main.sqlite bundled in assets, then checks the table again.
               copyDefaultDatabase();
                if (mainMenu.isTableExists()) {
                    tracker.send(MapBuilder.createEvent("start", "db updater", "service copy impossible, copied", null).build());
                    mainMenu.closeDatabase();
                    openNotificationSettings();
                    return;
                } else {
                    tracker.send(MapBuilder.createEvent("start", "db updater", "service copy impossible, table isn't exist", null).build());
                    openNotificationSettings();
                }
            }
            mainMenu.closeDatabase();
            // Returning here means the cleanup, hash save and favourite transfer below run only
            // when the downloaded file existed and was readable.
            return;


        }



        // удаляем старые файлы
        String mobotexPathStr = Environment.getExternalStorageDirectory().getPath() + "/mobotex";
        File mobotexFolder = new File(mobotexPathStr);
        File[] oldFiles = mobotexFolder.listFiles();
        if (oldFiles != null) {
            for (File file : oldFiles) {
                // Deletes every .sqlite file in the folder, the just-copied main.sqlite included,
                // whether or not the copy succeeded.
                if (file.getName().endsWith(".sqlite")){
                    file.delete();
                }
            }
        }
        Log.d(logTag, "Выполнили удаление старых файлов");

        if (newHash != null && !newHash.equals("")) {
            // меняем хэш и сбрасываем флаг обновления
            preferencesManager.saveStringPreferences("sqlite_hash_" + new Settings().getAppId(this), newHash );
            preferencesManager.saveIntPreferences("is_db_need_update", 0);
        }



		// закрепить избранное если есть id
        UserTable userDb = new UserTable(this);

        // Server ids of user rows marked favorite = "1"; the user database is closed before the
        // markers database is opened.
        SparseArray<HashMap<String, String>> favoriteItems = userDb.select(new String[] {"server_id"}, "favorite=?", new String[] {"1"});

        userDb.closeDatabase();

        MarkersTable markerDb = new MarkersTable(this, dbName);
        String serverId;
        // SparseArray.get takes a key, not an index, so this loop relies on select keying its rows
        // 0 to n-1.
        for (int i = 0; i< favoriteItems.size();i++){
            serverId = favoriteItems.get(i).get("server_id");
            SparseArray<HashMap<String, String>> serverIdInDbMarkers = markerDb.select(new String[] {"id"}, "server_id=?", new String[] {serverId});

            // Only favourites whose server_id exists in the new markers table are flagged; the
            // rest are not carried over.
            if(serverIdInDbMarkers.size()>0) {
                Log.d(logTag, "Обновили точку " + serverId );
                ContentValues cv = new ContentValues();
                cv.put("favorite", "1");

                markerDb.update(cv, "server_id=?", new String[] {serverId});

            }

        }

        markerDb.closeDatabase();

        // Stores a non-zero map type, so MapTypeActivity skips its chooser and goes straight on.
        preferencesManager.saveIntPreferences("map_setting_type_user", 2); // вектор

        Log.d(logTag, "Запустили MainActivity");

        openNotificationSettings();
    }

    /**
     * Copies the bundled database for the device language over the file named by dbFileName, so it
     * must run after onHandleIntent has set dbFileName and tracker. A language among ru, de, fr,
     * es, pt, it, ja, zh and ko picks its own asset folder, e.g. "de" reads "de/main.sqlite"; any
     * other, e.g. "nl", reads "en/main.sqlite". An IOException is only reported to the tracker,
     * and closeQuietly in finally releases whichever stream is still open.
     */
    public void copyDefaultDatabase () {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {

            String dbPath = getDatabasePath("user_db.sqlite").getParent();

            String langCode = Locale.getDefault().getLanguage();
            String dbPrefix;

            dbPrefix = (
                    !langCode.equals("ru") && !langCode.equals("de") && !langCode.equals("fr")&& !langCode.equals("es") && !langCode.equals("pt") && !langCode.equals("it") && !langCode.equals("ja") && !langCode.equals("zh") && !langCode.equals("ko")
            ) ? "en/" : Locale.getDefault().getLanguage() + "/";

            myInput = getAssets().open(dbPrefix+"main.sqlite");

            String outputFileName = dbPath + "/" + dbFileName;

            tracker.send(MapBuilder.createEvent("start", "db updater", "copy database to " + outputFileName, null).build());
            Log.d(logTag, "outputFileName= " + outputFileName);
            myOutput = new FileOutputStream(outputFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }


            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();



        } catch (IOException e) {
            tracker.send(MapBuilder.createEvent("start", "db updater", "copy database IOException", null).build());
        } finally {
            IOUtils.closeQuietly(myOutput);
            IOUtils.closeQuietly(myInput);
        }



    }



    /**
     * Copies a file in 1024-byte chunks and returns true only when writing and closing both
     * succeed; any IOException yields false. Opening the target truncates it, so a failure after
     * that leaves a partial or empty file.
     */
    private boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(from);
            out = new FileOutputStream(to);


            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);

            }
            out.flush();
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }

        return false;

    }





    /**
     * Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; from API 11, CLEAR_TASK is
     * added too, so the settings screen becomes the only activity in its task.
     */
    private void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            startActivity(new Intent(this, NotificationSettingsActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            );
        } else {
            startActivity(new Intent(this, NotificationSettingsActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        }
    }

}
