/*
 * Checks the daily invitation reminder. After the start flow, an alarm is set for about 16:00 the
 * next day. Firing it starts InvitationService, which fetches the current invitations and posts a
 * notification. The notification's intent opens the invitations map, whose first row opens the
 * main map at that place. The second test unchecks reminders and shows that neither the fired
 * alarm nor a boot broadcast schedules another alarm or starts the service.
 */
package com.beldario.appid1190.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.InvitationTable;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.start.MapTypeActivity;
import com.beldario.appid1190.start.StartActivity;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 31: the daily reminder, armed after the start, fetches the invitations and notifies one, which opens the invitations map. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    /**
     * Walks the screens in the order the app starts them: launch, then StartActivity, whose
     * installer is run, then MapTypeActivity, then notification settings.
     */
    private static NotificationSettingsActivity afterStart() {
        StartActivity start = Host.next(Host.launch(), StartActivity.class);
        start.installer.install(null);
        return Host.next(Host.next(start, MapTypeActivity.class), NotificationSettingsActivity.class);
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void dailyAlarmFetchesTheInvitationsAndNotifiesOneThatOpensItsPlaceOnTheMap() throws Exception {
        NotificationSettingsActivity settings = afterStart();
        InvitationTable table = new InvitationTable(settings);
        table.createTableIfNotExists();
        ContentValues row = new ContentValues(); // yesterday's invitation, replaced by the current ones
        String[][] values = {{"text", "Jazz on the embankment, 19:00"}, {"server_id", "103"}, {"pic_url", ""}, {"phone", "+10000000001"},
                {"name", "Summer concert"}, {"latitude", "59.94"}, {"longitude", "30.31"}, {"map_id", "2"}};
        for (String[] v : values) row.put(v[0], v[1]);
        // The row is inserted before the alarm fires, so the later count of 2 shows the fetched
        // invitations replace it rather than being added to it.
        table.insert(row);
        table.closeDatabase();

        // peekNextScheduledAlarm leaves the alarm scheduled; the other test uses
        // getNextScheduledAlarm, which removes it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(settings).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Tomorrow is computed with Calendar.add, so the day-of-year comparison still holds across
        // a year boundary.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        // Allows a window of up to five minutes after 16:00.
        assertTrue(at.get(Calendar.MINUTE) <= 5);

        // Sends the alarm's PendingIntent the way AlarmManager would; idling the main looper
        // delivers the broadcast, which starts the service.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(settings.getApplication()).getNextStartedService();
        // Runs the service's work synchronously on the captured intent, so the notification exists
        // when the next line reads it.
        Robolectric.buildIntentService(InvitationService.class, service).create().handleIntent();
        Notification notification = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Either fetched title is accepted, because the test does not fix which invitation is
        // notified.
        assertTrue(Arrays.asList("Night at the fortress", "Choir on the square").contains(shadowOf(notification).getContentTitle()));

        InvitationMapActivity invitations = Robolectric.buildActivity(InvitationMapActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        ListView list = (ListView) invitations.findViewById(R.id.standart_listview_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the first row must start MapActivity with that invitation's server_id "101" and
        // map url "1".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent map = shadowOf(invitations).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("101", map.getStringExtra("server_id"));
        assertEquals("1", map.getStringExtra("url"));
    }

    @Test
    public void remindersOffStopTheDailyChain() throws Exception {
        NotificationSettingsActivity settings = afterStart();
        ((CheckBox) settings.findViewById(R.id.notification_settings_reminders)).setChecked(false);
        ShadowAlarmManager alarms = alarms(settings);
        // Fires the pending alarm after reminders are unchecked, then sends a boot broadcast;
        // neither may schedule an alarm or start the service.
        alarms.getNextScheduledAlarm().operation.send();
        settings.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(shadowOf(settings.getApplication()).getNextStartedService());
    }
}
