/*
 * Schedules one broadcast to AlarmReceiver for about 16:00 on the following day, as an exact RTC
 * alarm on KitKat and later and a set() RTC_WAKEUP alarm on older versions. The PendingIntent
 * always has the same component, action and request code, so each new schedule replaces the
 * pending alarm instead of adding a second one.
 */
package com.beldario.appid1190.notifications;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class AlarmHelper {

    /**
     * AlarmReceiver matches this action to tell its own alarm apart from other broadcasts.
     */
    public static String alarmAction = "com.beldario.alarm_action";
    final String tag = "AlarmHelper";
    /**
     * A fixed request code together with the fixed intent makes getBroadcast return the same
     * PendingIntent on each call.
     */
    final int requestCode = 146;
    AlarmManager alarmManager;
    Context context;

    public AlarmHelper(Context context) {
        Log.d(tag, "Constructor call");
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
    }

    private int randomInRange(int min, int max) {
        Random r = new Random();
        // Both ends are included: randomInRange(0, 5) calls nextInt(6) and gives 0 to 5.
        return r.nextInt((max - min + 1)) + min;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setExactAlarm(AlarmManager alarmManager, long time, PendingIntent operation) {
        // From KitKat on, set() may be batched and delayed, so setExact keeps the chosen minute
        // and second.
        alarmManager.setExact(AlarmManager.RTC, time, operation);
    }

    private PendingIntent createAlarmIntent() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(alarmAction);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras rather than
        // creating a new one.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Calendar createNextDayCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Hour, minute and second are set in the default time zone; milliseconds keep the current
        // value.
        calendar.set(Calendar.HOUR_OF_DAY, 16);
        calendar.set(Calendar.MINUTE, randomInRange(0, 5));
        // 60 can come out here, and the lenient Calendar then moves it to second 0 of the next
        // minute.
        calendar.set(Calendar.SECOND, randomInRange(0, 60));
        // add() on DAY_OF_WEEK moves one whole day and crosses month ends, e.g. a call at 20:00 on
        // the 31st gives about 16:03 on the 1st of the next month.
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        return calendar;
    }

    public void setNextDayTask() {
        Log.d(tag, "setNextDayTask call");
        Calendar calendar = createNextDayCalendar();
        PendingIntent operation = createAlarmIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setExactAlarm(alarmManager, calendar.getTimeInMillis(), operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        }
        // DAY_OF_WEEK is logged as a number, where 1 is Sunday.
        Log.d(tag, "Set alarm at: " + calendar.get(Calendar.HOUR_OF_DAY) +
                ":" + calendar.get(Calendar.MINUTE) +
                ", " +  calendar.get(Calendar.DAY_OF_WEEK));
    }
}
