/*
 * Fills a rectangle in the given colour with every corner rounded by the same radius; each of the
 * eight values is an x or y radius.
 */
package com.beldario.appid1190.helper;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundedDrawble extends ShapeDrawable {

    public RoundedDrawble(float radius, int color) {
        super(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        getPaint().setColor(color);
    }

}
