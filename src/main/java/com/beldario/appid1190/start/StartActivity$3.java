/*
 * Delayed task posted by scheduleLaunch that opens the main screen early when a database hash is
 * already stored and no update is pending.
 */
package com.beldario.appid1190.start;

import android.util.Log;

class StartActivity$3
    implements Runnable
{

    final StartActivity activity;

    StartActivity$3(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        int isDbNeedUpdate = activity.preferences.loadIntPreferences("is_db_need_update");
        activity.logger.info("Is DB need update = " + isDbNeedUpdate);
        // Both tests must pass; an empty stored hash or an update flag such as 1 leaves launching
        // to the other startup paths.
        if(!activity.preferences.loadStringPreferences(activity.hashPrefKey).equals("") && isDbNeedUpdate == 0)
        {
            Log.d(activity.tag, "Launch by timer");
            activity.launchMainActivity();
        }
    }
}
