/*
 * Dialog click handler that starts the database download from the captured URL, using the expected
 * size stored on the installer's StartActivity.
 */
package com.beldario.appid1190.start;

import android.content.DialogInterface;

class DatabaseInstaller$1
    implements DialogInterface.OnClickListener
{

    final DatabaseInstaller installer;
    final String url;

    DatabaseInstaller$1(DatabaseInstaller installer, String url)
    {
        this.installer = installer;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        installer.activity.startDbDownload(installer.activity.expectedDbSize, url);
    }
}
