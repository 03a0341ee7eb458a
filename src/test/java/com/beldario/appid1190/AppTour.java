package com.beldario.appid1190;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.beldario.appid1190.invitation.NotificationSettingsActivity;
import com.beldario.appid1190.start.CopyDatabaseService;
import com.beldario.appid1190.start.MainStart;
import com.beldario.appid1190.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: starts the launcher and follows the app from screen to screen as a
 * user would, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

    private static void show(Activity activity) {
        System.out.println("SCREEN " + Host.describe(activity));
    }

    @Test
    public void tour() throws Exception {
        MainStart launcher = Host.launch();
        show(launcher);
        StartActivity start = Host.next(launcher, StartActivity.class);
        show(start);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + shadowOf(dialog).getMessage());
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        Host.completeDownloads(start);
        show(start);
        Intent copy = shadowOf(start).getNextStartedService();
        Robolectric.buildIntentService(CopyDatabaseService.class, copy).create().handleIntent();
        Intent next = shadowOf(start.getApplication()).getNextStartedActivity();
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class, next).setup().get();
        show(settings);
    }
}
