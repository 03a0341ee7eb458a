/*
 * Handles the daily alarm and device boot. Unless reminders are turned off, it schedules the next
 * day's alarm, sends an analytics event and starts InvitationService. Scheduling again on each
 * alarm keeps the one-shot alarm repeating every day, and handling boot starts the chain again,
 * since scheduled alarms are cleared when the device restarts.
 */
package com.beldario.appid1190.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.invitation.InvitationService;

public class AlarmReceiver extends BroadcastReceiver {

    final String tag = "AlarmReceiver";
    final int firstCode = 45323;
    final int secondCode = 3444;
    /**
     * Kept in a field but created fresh on each matching broadcast.
     */
    AlarmHelper alarmHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reminders turned off in NotificationSettingsActivity end the chain: no next alarm, no notification.
        if (new MyPreferencesManager(context).loadBooleanPreferences("notifications_reminders_off")) return;
        String action = intent.getAction();
        // Only this app's alarm action and boot completion start the work; any other action is
        // ignored.
        if (AlarmHelper.alarmAction.equals(action) || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            alarmHelper = new AlarmHelper(context);
            // The next alarm is set before the analytics and service steps, so the chain continues
            // even if a later step throws.
            alarmHelper.setNextDayTask();
            GoogleAnalytics tracker = GoogleAnalytics.getInstance(context);
            tracker.getTracker("UA-00000000-0").send(MapBuilder.createEvent("reminders", "alarm receive", "loads", null).build());
            Log.d(tag, "Start service");
            context.startService(new Intent(context, InvitationService.class));
        }
    }
}
