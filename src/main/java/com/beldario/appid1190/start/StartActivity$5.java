/*
 * Try-again button of the installation-error dialog: finishes this StartActivity and starts a
 * fresh one, so onCreate reruns every check and request.
 */
package com.beldario.appid1190.start;

import android.content.DialogInterface;
import android.content.Intent;

class StartActivity$5
    implements DialogInterface.OnClickListener
{

    final StartActivity activity;

    StartActivity$5(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
        activity.startActivity(new Intent(activity, StartActivity.class));
    }
}
