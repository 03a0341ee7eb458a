/*
 * Review form opened for one map object. onCreate builds the layout and side menu, gives the send
 * button a state-dependent background, stores the object's server_id from the intent and attaches
 * AddReviewActivity$1, which reads analyticsTracker and serverId from this activity when pressed.
 * The two empty overrides make screen tracking and the action bar title no-ops.
 */
package com.beldario.appid1190.map_module;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.SubActivity;

public class AddReviewActivity extends SubActivity {

    /**
     * Package-visible so the send listener can log its event through it.
     */
    com.google.analytics.tracking.android.EasyTracker analyticsTracker;
    String serverId;

    public AddReviewActivity() {
        // Starts empty; onCreate replaces it with the intent extra, which is null when the extra
        // is missing.
        serverId = "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.add_review);
        loadLeftMenu();
        analyticsTracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this);
        EditText nameEditText = (EditText) findViewById(R.id.add_review_name_edittext);
        EditText reviewEditText = (EditText) findViewById(R.id.add_review_text_edittext);
        TextView sendButton = (TextView) findViewById(R.id.add_review_send_button);

        // Gray rectangle while pressed, the ColorsManager title color otherwise. The pressed entry
        // is added first because a StateListDrawable uses the first matching entry, and the empty
        // state set matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable pressedShape = new ShapeDrawable(new RectShape());
        pressedShape.getPaint().setColor(getResources().getColor(R.color.Gray));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        ShapeDrawable normalShape = new ShapeDrawable(new RectShape());
        int titleColor = new ColorsManager(this).getTitleColor();
        normalShape.getPaint().setColor(titleColor);
        stateListDrawable.addState(new int[0], normalShape);
        // setBackground exists only from API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            sendButton.setBackground(stateListDrawable);
        } else {
            sendButton.setBackgroundDrawable(stateListDrawable);
        }
        serverId = getIntent().getStringExtra("server_id");
        sendButton.setOnClickListener(new AddReviewActivity$1(this, nameEditText, reviewEditText));
    }

    public void trackScreen(String s) {

    }

    @Override
    public void setActionBarTitle() {

    }
}
