/*
 * Builds a basket button made of an invisible spinner, a basket icon on a rounded, title-colored
 * background to its right, and a white count label laid over both. The label shows how many rows
 * Orders returns for product_id. The label and spinner are held in static fields so refreshCount
 * can update the count without a reference to the button. Each new button replaces those fields,
 * and a button leaving its window clears them only if they are still its own. Tapping opens an
 * IntentChooser of type "busket".
 */
package com.beldario.appid1190.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.Settings;

import java.util.HashMap;

public class BasketButton extends RelativeLayout {

    /**
     * Static, so refreshCount can update the label from anywhere. These fields point at the most
     * recently constructed button only, until it leaves its window.
     */
    static TextView countLabel;
    static ProgressBar spinner;


    public BasketButton(final Context context) {
        super(context);

        final int padding = (int) Helper.dipToPixels(context, 5);

        setPadding(padding, padding, padding, padding);

        // Every construction replaces the static spinner, and countLabel below is replaced the
        // same way.
        spinner = new ProgressBar(context);
        final int spinnerSize = (int) Helper.dipToPixels(context, 50);
        final RelativeLayout.LayoutParams paramsS =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed id lets the icon's RIGHT_OF rule refer to the spinner. INVISIBLE, unlike GONE,
        // keeps the spinner's wrap-content space, so the icon stays shifted right of it.
        spinner.setId(641);
        spinner.setVisibility(INVISIBLE);
        addView(spinner, paramsS);

        ImageView logo = new ImageView(context);
        logo.setImageResource(R.drawable.busket);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is spinnerSize, 50dp, wide and fills the button's height.
        final RelativeLayout.LayoutParams paramsIcon =
                new RelativeLayout.LayoutParams(spinnerSize,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsIcon.addRule(RelativeLayout.RIGHT_OF, spinner.getId());
        addView(logo, paramsIcon);


        int spaceX = (int) Helper.dipToPixels(context, 14);
        int spaceY = (int) Helper.dipToPixels(context, 10);
        logo.setPadding(spaceX, spaceY, spaceX, spaceY);


        // RoundRectShape takes eight radii, an x and y pair for each corner, so all four corners
        // get a 10dp radius. Passing no inner rect makes the shape fully filled.
        float[] outerPadding = new float[8];
        outerPadding[0] = Helper.dipToPixels(context, 10);
        outerPadding[1] = outerPadding[0];
        outerPadding[2] = outerPadding[0];
        outerPadding[3] = outerPadding[0];
        outerPadding[4] = outerPadding[0];
        outerPadding[5] = outerPadding[0];
        outerPadding[6] = outerPadding[0];
        outerPadding[7] = outerPadding[0];

        RoundRectShape rr = new RoundRectShape(outerPadding, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        ColorsManager cm = new ColorsManager(context);

        drawable.getPaint().setColor(cm.getTitleColor());
        logo.setBackgroundDrawable(drawable);

        // Added last with no position rule, so it sits at the top-left over the spinner and icon.
        // Bottom-right gravity within its 100dp width places the digits 11dp from its right edge
        // and 4dp from its bottom.
        countLabel = new TextView(context);
        // Overwritten right away by the refreshCount call below, because countLabel has just been
        // set.
        countLabel.setText("15");
        countLabel.setTextSize(10);

        int paddingRight = (int) Helper.dipToPixels(context, 11);
        int paddingBottom = (int) Helper.dipToPixels(context, 4);
        countLabel.setPadding(0, 0, paddingRight, paddingBottom);
        countLabel.setTextColor(Color.WHITE);
        countLabel.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        final int labelSize = (int) Helper.dipToPixels(context, 100);
        RelativeLayout.LayoutParams paramsText =
                new RelativeLayout.LayoutParams(labelSize,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(countLabel, paramsText);

        refreshCount(context);

        setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                new IntentChooser(context, "busket",null,"");

            }

        });
    }

    /**
     * A button leaving its window (its activity is destroyed) lets go of the static fields that
     * still point at it, so they don't keep the destroyed activity's views.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The parent check stops an older button from clearing fields that a newer button now
        // owns.
        if (countLabel != null && countLabel.getParent() == this) {
            countLabel = null;
            spinner = null;
        }
    }

    /**
     * Does nothing when no button holds the label. Otherwise it opens Orders on the settings
     * database file, selects product_id and shows the number of entries returned; for example, 3
     * entries show "3".
     */
    public static void refreshCount(Context context) {
        if (countLabel != null) {
            Log.d("ActionBarView", "reloadButtonValue");
            Orders orders = new Orders(context, new Settings().getDbFileName(context));
            final SparseArray<HashMap<String, String>> array = orders.select(new String[]{"product_id"});
            int count = array.size();

            countLabel.setText(count + "");
        }
    }
}
