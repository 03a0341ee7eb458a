/*
 * Overlay that draws nothing and, on each touch event, logs the touched geo point and, when the
 * activity's MapState has a selected marker, resets the map controller, turns zoom controls back
 * on and gives that marker the icon its iconProvider picks for the marker's data. It always
 * returns false, so touches still reach the map and other overlays.
 */
package com.beldario.appid1190.map_module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;

import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.MapView;

public class DroidOverlay extends Overlay{
    Context context;
    final String tag="DroidOverlay";
    public DroidOverlay(Context ctx) {
        super(ctx);
        this.context=ctx;
    }

    @Override
    protected void draw(Canvas c, MapView osmv, boolean shadow) {

    }


    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // A tap on the map puts the selected marker back to its default icon
        Log.d(tag, "p= " + mapView.getProjection().fromPixels(
                (int) event.getX(),
                (int) event.getY()));
        // Requires the overlay's context to be a BaseMapActivity; any other context makes this
        // cast throw.
        if ((((BaseMapActivity) this.context).offlineMapDetailFragment.selectedMarker) != null) {
            double lastLatitude = ((BaseMapActivity) this.context).offlineMapDetailFragment.selectedMarker.getPosition().getLatitude();
            double lastLongitude = ((BaseMapActivity) this.context).offlineMapDetailFragment.selectedMarker.getPosition().getLongitude();
            Log.d(tag, "lastLatitude= " + lastLatitude);
            Log.d(tag, "lastLongitude= " + lastLongitude);
            MapState host = ((BaseMapActivity) this.context).offlineMapDetailFragment;
            ((BaseMapActivity) this.context).mapController.reset();
            mapView.setBuiltInZoomControls(true);
            Drawable defaultMarker = host.iconProvider.getIcon(host.selectedMarker.data);
            host.selectedMarker.setIcon(defaultMarker);
            mapView.invalidate();
        }
        return false;
    }
}
