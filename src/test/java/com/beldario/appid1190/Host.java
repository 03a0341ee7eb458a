package com.beldario.appid1190;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.start.MainStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;

/** The host's part for tests and the tour: the main looper, the download manager, what a screen shows. */
public final class Host {

    private Host() {
    }

    /** Starts the launcher on a device that has its download provider and free storage. */
    public static MainStart launch() {
        device();
        return Robolectric.buildActivity(MainStart.class).setup().get();
    }

    /** A device that has its download provider and free storage. */
    public static void device() {
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** Installs the shipped content database as the start does, then opens the main menu screen. */
    public static MainActivity mainMenu() {
        installShippedDatabase();
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
    }

    /** Installs the shipped content database as StartActivity.checkLocalDatabase does. */
    public static void installShippedDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        MainMenu db = new MainMenu(context, new Settings().getDbFileName(context));
        db.copyDatabaseFromAsset();
        db.closeDatabase();
    }

    /** Taps the drawer row that shows the given name. */
    public static void tapDrawerRow(Activity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.left_menu_item_title);
            if (title != null && name.equals(title.getText().toString())) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        fail("no drawer row " + name);
    }

    /** The device's browser, store, dialer and mail apps, which take the app's view, call and mail intents. */
    public static void installOutsideApps() throws Exception {
        ComponentName apps = new ComponentName("com.android.device", "com.android.device.Apps");
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {Intent.ACTION_VIEW, Intent.ACTION_CALL, Intent.ACTION_SENDTO}) filter.addAction(action);
        for (String scheme : new String[] {"http", "https", "market", "tel", "mailto"}) filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(apps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(apps, filter);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Taps a button of the dialog shown last. */
    public static void tap(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does the device's download: fetches each request's URL to its destination and broadcasts completion. */
    public static void completeDownloads(Context context) throws Exception {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        for (long id = 0, seen = 0; seen < shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) continue; // removed (cancelled) by the app
            seen++;
            ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            File to = new File(r.getDestination().getPath());
            to.getParentFile().mkdirs();
            try (InputStream in = new URL(r.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            r.setTotalSize(to.length());
            r.setBytesSoFar(to.length());
            r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app bind its own services, as the system would: each bind gets the created service's binder. */
    @SafeVarargs
    public static void bindServices(Class<? extends Service>... classes) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : classes) {
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), Robolectric.buildService(type, intent).create().get().onBind(intent));
        }
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + expected.getSimpleName() + ", started " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The activity's name and the texts it shows. */
    public static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView());
    }

    /** The texts a view and its children show. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
