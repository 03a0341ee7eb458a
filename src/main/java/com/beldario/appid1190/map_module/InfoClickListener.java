/*
 * Handles taps on a marker row's more-info text by passing the item map captured at construction
 * to MarkersAdapter.openItem.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

import java.util.HashMap;

class InfoClickListener implements View.OnClickListener {
    final HashMap<String, String> item;
    final MarkersAdapter adapter;


    InfoClickListener(MarkersAdapter markersAdapter, HashMap<String, String> map) {
        adapter = markersAdapter;
        item = map;
    }

    @Override
    public void onClick(View v) {
        adapter.openItem(item);
    }
}
