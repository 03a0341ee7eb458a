/*
 * Handles the start button of SecurityStartActivity: when the entered text matches a fixed code it
 * opens MainActivity, otherwise it shows an error dialog built on the activity's shared builder.
 */
package com.beldario.appid1190.start;

import android.content.Intent;
import android.view.View;

import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;

class SecurityStartActivity$1
    implements View.OnClickListener
{

    final SecurityStartActivity activity;

    SecurityStartActivity$1(SecurityStartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.passwordField.getText().toString().equals("5555"))
            activity.startActivity(new Intent(activity, MainActivity.class));
        else
        {
            activity.dialogBuilder.setMessage(activity.getResources().getString(R.string.security_start_error_enter));
            // The shared builder keeps its last message and button, so each failed try overwrites
            // them, and show() makes a new dialog every time.
            activity.dialogBuilder.setPositiveButton("\u0417\u0430\u043A\u0440\u044B\u0442\u044C", new SecurityStartActivity$1$1(this));
            activity.dialogBuilder.show();
        }
    }
}
