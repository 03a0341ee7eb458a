package com.beldario.appid1190.invitation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.notifications.AlarmHelper;

/**
 * The daily reminder setting, shown after the start and from the settings screen. After the start
 * it goes on to the main screen.
 */
public class NotificationSettingsActivity extends Activity {

    static final String REMINDERS_KEY = "notifications_reminders_off";
    MyPreferencesManager preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings);
        preferences = new MyPreferencesManager(this);

        CheckBox reminders = (CheckBox) findViewById(R.id.notification_settings_reminders);
        reminders.setChecked(!preferences.loadBooleanPreferences(REMINDERS_KEY));
        reminders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferences.saveBooleanPreferences(REMINDERS_KEY, !checked);
                if (checked) new AlarmHelper(NotificationSettingsActivity.this).setNextDayTask();
            }
        });
        if (reminders.isChecked()) new AlarmHelper(this).setNextDayTask();

        findViewById(R.id.notification_settings_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
    }

    void goOn() {
        if (!getIntent().getBooleanExtra("from_settings", false)) {
            if (Settings.isEasyMap) {
                new IntentChooser(this, "main", null, null);
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        finish();
    }
}
