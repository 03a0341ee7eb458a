/*
 * ShapeDrawable whose paint is set to the single colour given at construction.
 */
package com.beldario.appid1190.helper;

import android.graphics.drawable.ShapeDrawable;

public class RectDrawble  extends ShapeDrawable {

    public RectDrawble(int color) {
        getPaint().setColor(color);
    }

}
