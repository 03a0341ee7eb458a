/*
 * Builds a rounded, colored button with a centered white title. Unless its type is "send", a tap
 * hands its type, label and title to a new IntentChooser.
 */
package com.beldario.appid1190.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.RoundedDrawble;

public class ActionButton extends RelativeLayout {


    final String logTag = "EasyButton";

    public ActionButton(final Context context, final String title, int buttonColor, final String type, final String label) {

        super(context);

        // States are matched in the order they are added, so the empty state set, which matches
        // anything, must come last. Pressed or focused shows grey with a 10dp radius; every other
        // state shows buttonColor with a 7dp radius.
        StateListDrawable stateListDrawablePressed = new StateListDrawable();
        stateListDrawablePressed.addState(new int[]{android.R.attr.state_pressed},
                new RoundedDrawble(Helper.dipToPixels(context, 10), Color.GRAY));
        stateListDrawablePressed.addState(new int[]{android.R.attr.state_focused},
                new RoundedDrawble(Helper.dipToPixels(context, 10), Color.GRAY));
        stateListDrawablePressed.addState(new int[]{},
                new RoundedDrawble(Helper.dipToPixels(context, 7), buttonColor));
        this.setBackgroundDrawable(stateListDrawablePressed);

        TextView titleLabel = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLabel.setText(title);
        // The size is in sp, the unit TextView.setTextSize(float) uses.
        titleLabel.setTextSize(12);
        titleLabel.setTextColor(Color.WHITE);

        this.addView(titleLabel, params);

        // type must not be null, since equals is called on it; a "send" button gets no click
        // listener at all.
        if(!type.equals("send")){
            this.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {

                    Log.d(logTag, "EasyButton");

                    new IntentChooser(context, type, label, title);
                }

            });
        }
    }
}
