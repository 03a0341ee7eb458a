/*
 * Passes a tap on a whole favorite row to openItemDetails, which either returns the point's
 * coordinates to the caller or opens its contact page.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

import java.util.HashMap;

class MarkerItemClickListener implements View.OnClickListener {

    final FavoriteMarkersAdapter adapter;
    final HashMap<String, String> item;

    MarkerItemClickListener(FavoriteMarkersAdapter adapter, HashMap<String, String> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.openItemDetails(item);
    }

}
