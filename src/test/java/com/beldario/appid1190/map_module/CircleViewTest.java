/*
 * Checks that CircleView and CircleSmallView each show, in their unpressed state, the colour
 * passed to setCircleBackGround. A red badge and a green button are compared separately, so a
 * colour set on one cannot show through on the other.
 */
package com.beldario.appid1190.map_module;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The round badge and button of the map's list keep the colour each was given while not pressed. */
@RunWith(RobolectricTestRunner.class)
public class CircleViewTest {

    private static int unpressedColor(View circle) {
        // getCurrent gives the drawable for the view's current, unpressed state; its default
        // colour is the colour that was set.
        return ((GradientDrawable) circle.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void eachCircleKeepsItsOwnColor() {
        Context ctx = RuntimeEnvironment.getApplication();
        CircleView badge = new CircleView(ctx, null);
        badge.setCircleBackGround(Color.RED);
        CircleSmallView button = new CircleSmallView(ctx, null);
        button.setCircleBackGround(Color.GREEN);
        assertEquals(Color.RED, unpressedColor(badge.circleLayout));
        assertEquals(Color.GREEN, unpressedColor(button.circleLayout));
    }
}
