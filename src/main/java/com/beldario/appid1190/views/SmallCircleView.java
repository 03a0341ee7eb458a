/*
 * Round icon button: the constructor centres the icon unscaled and makes the view clickable, and
 * setPressedBackground builds its two-state oval background.
 */
package com.beldario.appid1190.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageView;

import com.beldario.appid1190.R;

/**
 * Round icon button of the map screens (sort, my location). The circle takes the given colour and
 * turns light blue while pressed.
 */
public class SmallCircleView extends ImageView {

    public SmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
        setClickable(true);
    }

    public void setPressedBackground(int color) {
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(color);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(getResources().getColor(R.color.LightBlue));

        // StateListDrawable uses the first state that matches, and WILD_CARD matches every state,
        // so the pressed entry must be added first or the light blue would never show.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(StateSet.WILD_CARD, normal);
        setBackgroundDrawable(states);
    }
}
