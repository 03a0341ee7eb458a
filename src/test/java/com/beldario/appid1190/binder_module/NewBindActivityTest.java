/*
 * Checks that the related-guides screen marks each guide as installed or not, and that a tap
 * either launches the installed app or opens a market page. The test first registers an installed
 * package with a MAIN/LAUNCHER activity in Robolectric's package manager. It then opens the screen
 * through IntentChooser from the main menu and waits for the list. Finally it renders every
 * adapter row as bracketed text and clicks the two rows.
 */
package com.beldario.appid1190.binder_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 27: the related guides (E17) show whether each is installed; a tap opens it, or its store page. */
@RunWith(RobolectricTestRunner.class)
public class NewBindActivityTest {

    @Test
    public void relatedGuidesOpenWhenInstalledElseTheirStorePage() throws Exception {
        Host.installOutsideApps();
        // The first guide is installed by giving the package manager both a PackageInfo and a
        // launcher activity with a matching filter; the second guide gets neither, so it counts as
        // not installed.
        ComponentName other = new ComponentName("com.example.othertown", "com.example.othertown.Start");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo installed = new PackageInfo();
        installed.packageName = other.getPackageName();
        device.installPackage(installed);
        device.addActivityIfNotPresent(other);
        device.addIntentFilterForActivity(other, launcher);

        MainActivity main = Host.mainMenu();
        new IntentChooser(main, "apps_relations", "http://main.appmaker.example/api/getRelations/lang/en/appId/1190", "Other guides");
        NewBindActivity screen = Host.next(main, NewBindActivity.class);
        // The list is filled asynchronously, and listView stays null until the data has arrived,
        // so the loop below would otherwise see no rows.
        Host.idleUntil(() -> screen.listView != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            View row = screen.adapter.getView(i, null, screen.listView);
            // getCreatedFromResId reports which drawable resource the row's icon was built from;
            // this one resource is read as the not-installed marker.
            int icon = shadowOf(((ImageView) row.findViewById(R.id.binder_listview_item_icon)).getDrawable()).getCreatedFromResId();
            rows.append('[').append(((TextView) row.findViewById(R.id.binder_listview_item_text)).getText())
                    .append(icon == R.drawable.abc_cab_background_internal_bg ? " not installed" : "").append(']');
        }
        // The installed guide shows no marker, and the uninstalled one gets " not installed"
        // appended.
        assertEquals("[Other Town][Lakeside not installed]", rows.toString());

        // getNextStartedActivity consumes the intent it returns, so the second check sees only the
        // intent from the second click.
        screen.adapter.getView(0, null, screen.listView).performClick();
        assertEquals(other, shadowOf(screen).getNextStartedActivity().getComponent());
        screen.adapter.getView(1, null, screen.listView).performClick();
        // The uninstalled guide's tap opens a market details URI built from its package name.
        assertEquals("market://details?id=com.example.lakeside", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
