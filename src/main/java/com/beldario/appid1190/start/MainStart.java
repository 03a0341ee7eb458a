/*
 * Entry activity that reads the stored database hash for the current app id and immediately hands
 * over to StartActivity.
 */
package com.beldario.appid1190.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;

public class MainStart extends Activity {

    final String logTag = "MainStart";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyPreferencesManager preferencesManager = new MyPreferencesManager(this);
        preferencesManager.loadStringPreferences("sqlite_hash_" + new Settings().getAppId(this));

        startActivity(new Intent(this, StartActivity.class));
        // Finishing removes this screen from the back stack, so Back from StartActivity does not
        // land here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "on Resume");
    }
}
