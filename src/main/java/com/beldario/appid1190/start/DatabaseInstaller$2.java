/*
 * Dialog click handler that skips the database download and goes straight to launchMainActivity on
 * the installer's StartActivity.
 */
package com.beldario.appid1190.start;

import android.content.DialogInterface;

class DatabaseInstaller$2
    implements DialogInterface.OnClickListener
{

    final DatabaseInstaller installer;

    DatabaseInstaller$2(DatabaseInstaller installer)
    {
        this.installer = installer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        installer.activity.launchMainActivity();
    }
}
