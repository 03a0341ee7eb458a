/*
 * Runnable that checkLocalDatabase hands to runOnUiThread, so the installation-error dialog is
 * shown on the UI thread.
 */
package com.beldario.appid1190.start;

import android.app.AlertDialog;

class StartActivity$6
    implements Runnable
{

    final StartActivity activity;
    final AlertDialog.Builder builder;

    StartActivity$6(StartActivity activity, AlertDialog.Builder builder)
    {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void run()
    {
        builder.show();
    }
}
