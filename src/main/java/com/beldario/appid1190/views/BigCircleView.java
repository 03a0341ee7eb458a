package com.beldario.appid1190.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The larger round button of the map screens (route / back to the map); its size comes from the
 * layout.
 */
public class BigCircleView extends SmallCircleView {

    public BigCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
