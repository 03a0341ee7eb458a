/*
 * Close button of the installation-error dialog: finishes StartActivity, ending startup with no
 * database installed.
 */
package com.beldario.appid1190.start;

import android.content.DialogInterface;

class StartActivity$4
    implements DialogInterface.OnClickListener
{

    final StartActivity activity;

    StartActivity$4(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
