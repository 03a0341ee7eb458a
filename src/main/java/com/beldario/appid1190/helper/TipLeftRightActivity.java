/*
 * Shows a one-screen tip chosen by the "tip_key" intent extra and closes when its button is
 * pressed. For the contact-page tip, the button also stores 1 under "tip_contact_page".
 */
package com.beldario.appid1190.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldario.appid1190.R;

public class TipLeftRightActivity  extends Activity {
    public static final int CONTACT_PAGE = 0;

    MyPreferencesManager myPreferencesManager;

    private String getTipText(int tipKey) {
        String text = "";
        // Key 1 gives the map tip; any other key, including the default -1 when no extra was sent,
        // gives empty text.
        switch (tipKey) {
            case CONTACT_PAGE:   text = getString(R.string.tip_contact_page);    break;
            case 1:              text = getString(R.string.tip_map);             break;

        }

        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_left_right);

        // final so the click listener below can read it.
        final int tipKey = getIntent().getIntExtra("tip_key", -1);

        TextView tv = (TextView) findViewById(R.id.tip_left_right_text);
        tv.setText(getTipText(tipKey));

        myPreferencesManager = new MyPreferencesManager(this);

        Button button = (Button) findViewById(R.id.tip_left_right_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other keys store nothing and only close the screen.
                if (tipKey == CONTACT_PAGE) {
                    myPreferencesManager.saveIntPreferences("tip_contact_page", 1);
                }

                finish();
            }
        });
    }
}
