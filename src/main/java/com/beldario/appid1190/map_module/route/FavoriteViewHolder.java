/*
 * Caches the six views of one place row in the add-to-route list.
 */
package com.beldario.appid1190.map_module.route;

import android.widget.ImageView;
import android.widget.TextView;

class FavoriteViewHolder {

    TextView titleView;
    TextView citeView;
    TextView typeView;
    ImageView iconView;
    TextView addButton;
    TextView routeNumberView;
}
