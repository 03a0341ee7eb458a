/*
 * Caches the four views of one downloaded-route row.
 */
package com.beldario.appid1190.map_module.route;

import android.widget.Button;
import android.widget.TextView;

class DownloadViewHolder {

    TextView titleView;
    TextView descriptionView;
    TextView countView;
    Button openButton;
}
