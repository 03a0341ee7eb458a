/*
 * Holds the views of one favorite row and is filled by FavoriteMarkersAdapter.getView. That method
 * looks up recommendedView last, after the other views are bound.
 */
package com.beldario.appid1190.map_module;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder for the views of a favorite marker row
 *
 */
class MarkerViewHolder {
    TextView titleView;
    TextView citeView;
    TextView typeView;
    ImageView iconView;
    ImageView editView;
    ImageView recommendedView;
    ImageView favoriteButton;
    TextView descriptionView;
    LinearLayout descriptionLayout;
    TextView openView;
    ImageView shareView;
}
