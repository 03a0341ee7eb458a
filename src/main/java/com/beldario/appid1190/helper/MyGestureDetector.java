/*
 * Recognises vertical flings and shows a toast naming the direction, as a listener to be handed to
 * a GestureDetector.
 */
package com.beldario.appid1190.helper;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final String LOG_TAG = "MyGestureDetector";
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Static, so all instances share it and each new detector replaces the context used by earlier
     * ones.
     */
    private static Context context;

    public MyGestureDetector(Context mcontext) {
        context = mcontext;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the down event, which a GestureDetector needs before it can report
        // a fling for the same gesture.
        return true;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            Log.d(LOG_TAG, "e1.getY()= " + e1.getY());
            Log.d(LOG_TAG, "e2.getY()= " + e2.getY());
            // Horizontal travel over 250 px is rejected. An up swipe needs over 120 px, e.g. y 600
            // to 450 gives 150, with |velocityY| over 200.
            if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH) {
                return false;
            }

            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {

                Toast.makeText(context, "UP Swipe", Toast.LENGTH_SHORT).show();

            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {

                Toast.makeText(context, "Down Swipe", Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (Exception e) {
        }
        // false is returned after every fling, recognised or not, so the event is never reported
        // as consumed; an exception in the checks is swallowed and also ends here.
        return false;
    }
}
