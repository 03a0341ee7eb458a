/*
 * Positive button of the disabled Download Manager dialog: records the choice in analytics, opens
 * the download provider's system settings and finishes StartActivity without starting the launch
 * flow.
 */
package com.beldario.appid1190.start;

import android.content.DialogInterface;

import com.google.analytics.tracking.android.MapBuilder;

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
        activity.tracker.send(MapBuilder.createEvent("start", "download manager", "try active", null).build());
        activity.openDownloadSettings();
        activity.finish();
    }
}
