/*
 * Lets the user type an app id, stores it under the APP_ID preference and opens StartActivity,
 * with the action bar hidden on API 11 and on API 14 and up.
 */
package com.beldario.appid1190.start;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;

public class EnterAppIdActivity extends Activity {
    final String logTag = "EnterAppIdActivity";

    EditText appIdEditText;
    AlertDialog.Builder dialogBuilder;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // убираем ActionBar в API>13
        if (Build.VERSION.SDK_INT >= 14) {
            // On API 14 and up the bar is hidden before the layout is set, and on API 11 after it;
            // APIs 12 and 13 keep it.
            getActionBar().hide();
        }
        setContentView(R.layout.enter_app_id);
        // убираем ActionBar в API 11
        if (Build.VERSION.SDK_INT == 11) {
            getActionBar().hide();
        }

        appIdEditText = (EditText) findViewById(R.id.enter_app_id_editText);

        dialogBuilder = new AlertDialog.Builder(this);

        Button enterButton = (Button) findViewById(R.id.enter_app_id_button);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is saved as typed, empty included, and this activity is not finished,
                // so Back returns to it.
                new MyPreferencesManager(EnterAppIdActivity.this).saveStringPreferences("APP_ID", appIdEditText.getText().toString());

                startActivity(new Intent(EnterAppIdActivity.this, StartActivity.class));
            }


        });


}}
