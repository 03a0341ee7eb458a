package com.beldario.appid1190;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's zoom buttons of a map view (osmdroid's built-in zoom controls): Robolectric's
 * framework resources give them no button views, so enabling a button changes nothing here.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtons {

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
