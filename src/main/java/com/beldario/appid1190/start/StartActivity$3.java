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
        int IsDbNeedUpdate = activity.preferences.loadIntPreferences("is_db_need_update");
        activity.logger.info((new StringBuilder()).append("Is DB need update = ").append(IsDbNeedUpdate).toString());
        if(!activity.preferences.loadStringPreferences(activity.hashPrefKey).equals("") && IsDbNeedUpdate == 0)
        {
            Log.d(activity.tag, "Launch by timer");
            activity.launchMainActivity();
        }
    }
}
