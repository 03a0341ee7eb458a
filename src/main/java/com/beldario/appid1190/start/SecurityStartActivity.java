/*
 * Entry screen that asks for a code before the main app opens. onCreate hides the action bar and
 * inflates the layout. It keeps the password field and one dialog builder in fields, then hands
 * the button click to SecurityStartActivity$1, which reads both.
 */
package com.beldario.appid1190.start;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.beldario.appid1190.R;

public class SecurityStartActivity extends Activity {
    EditText passwordField;
    AlertDialog.Builder dialogBuilder;
    final String logTag = "SecurityStartActivity";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 14 and up the bar is hidden before setContentView, and on Honeycomb (11) after
        // it. API 12 and 13 match neither test and keep the action bar.
        if (android.os.Build.VERSION.SDK_INT >= 14)
            getActionBar().hide();
        setContentView(R.layout.security_start);
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.HONEYCOMB)
            getActionBar().hide();
        passwordField = (EditText) findViewById(R.id.security_start_editText);
        dialogBuilder = new AlertDialog.Builder(this);
        Button start = (Button) findViewById(R.id.security_start_button);
        start.setOnClickListener(new SecurityStartActivity$1(this));
    }
}
