/*
 * Holds the views of one marker list row that MarkersAdapter.getView looks up and fills.
 */
package com.beldario.appid1190.map_module;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    LinearLayout mainLayout;
    TextView title;
    TextView cite;
    TextView type;
    TextView openStatus;
    ImageView icon;
    ImageView recommendedBadge;
    ImageView favoriteButton, shareButton, onMapButton;
}
