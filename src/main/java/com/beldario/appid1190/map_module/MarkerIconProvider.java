package com.beldario.appid1190.map_module;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.beldario.appid1190.R;

import java.util.HashMap;

/**
 * Marker icons of the offline raster map: a star for favourites, a map pin for the others.
 */
class MarkerIconProvider {

    final Context context;

    MarkerIconProvider(Context context) {
        this.context = context;
    }

    Drawable getIcon(HashMap<String, String> data) {
        if ("1".equals(data.get("favorite"))) {
            return context.getResources().getDrawable(R.drawable.ic_star_grey600_24dp);
        }
        return context.getResources().getDrawable(R.drawable.ic_map_grey600_24dp);
    }
}
