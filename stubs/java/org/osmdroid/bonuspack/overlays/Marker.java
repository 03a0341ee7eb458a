// Stand-in for OSMBonusPack's Marker (not served by any Maven registry): a plain osmdroid overlay item (position, title, icon, click listener); it sends nothing.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker, MapView mapView);
    }

    protected GeoPoint mPosition = new GeoPoint(0.0, 0.0);
    protected String mTitle;
    protected Drawable mIcon;
    protected OnMarkerClickListener mOnMarkerClickListener;

    public Marker(MapView mapView) {
        super(mapView.getContext());
    }

    public void setPosition(GeoPoint position) {
        mPosition = position;
    }

    public GeoPoint getPosition() {
        return mPosition;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /** The icon's bounds on screen: centred horizontally, bottom at the position. */
    private Rect iconBounds(MapView mapView) {
        Point p = mapView.getProjection().toPixels(mPosition, null);
        int w = mIcon.getIntrinsicWidth();
        int h = mIcon.getIntrinsicHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // With no icon set, nothing is drawn and hitTest fails, whereas the library gives a new
        // marker a default icon.
        if (shadow || mIcon == null) {
            return;
        }
        mIcon.setBounds(iconBounds(mapView));
        mIcon.draw(canvas);
    }

    public boolean hitTest(MotionEvent event, MapView mapView) {
        return mIcon != null && iconBounds(mapView).contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        if (!hitTest(event, mapView)) {
            return false;
        }
        if (mOnMarkerClickListener == null) {
            return onMarkerClickDefault(this, mapView);
        }
        return mOnMarkerClickListener.onMarkerClick(this, mapView);
    }

    /**
     * Here this only returns true; the library's default also opens the marker's info window.
     */
    protected boolean onMarkerClickDefault(Marker marker, MapView mapView) {
        return true;
    }
}
