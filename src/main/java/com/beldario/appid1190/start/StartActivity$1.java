package com.beldario.appid1190.start;

import android.content.DialogInterface;

import com.google.b.a.a.ak;

class StartActivity$1
    implements DialogInterface.OnClickListener
{

    final StartActivity activity;

    StartActivity$1(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.tracker.a(ak.a("start", "download manager", "try active", null).a());
        activity.openDownloadSettings();
        activity.finish();
    }
}
