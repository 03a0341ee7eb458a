/*
 * Button handler for the wrong-code dialog shown by SecurityStartActivity$1; clicking only
 * dismisses the dialog, so the user can enter the code again.
 */
package com.beldario.appid1190.start;

import android.content.DialogInterface;

class SecurityStartActivity$1$1 implements DialogInterface.OnClickListener
{
    final SecurityStartActivity$1 parent;

    SecurityStartActivity$1$1(SecurityStartActivity$1 parent)
    {
        this.parent = parent;
    }

    // Closing the dialog needs no extra action
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
