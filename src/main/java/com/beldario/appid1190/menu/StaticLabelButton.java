/*
 * Builds a rounded label with no click action: grey with a 10dp radius while pressed or focused,
 * buttonColor with a 7dp radius otherwise, and a centered white title at the given font size.
 */
package com.beldario.appid1190.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.RoundedDrawble;

public class StaticLabelButton extends RelativeLayout {

    final String logTag = "EasyButton";

    public StaticLabelButton(Context context, String title, int buttonColor, int fontSize){

        super(context);

        // The first matching state wins, so the catch-all empty state set is added last.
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
        // fontSize is in sp, the unit TextView.setTextSize(float) uses.
        titleLabel.setTextSize(fontSize);
        titleLabel.setTextColor(Color.WHITE);

        this.addView(titleLabel, params);
    }
}
