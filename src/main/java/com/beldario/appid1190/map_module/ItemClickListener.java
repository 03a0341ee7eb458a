package com.beldario.appid1190.map_module;

import android.view.View;

import java.util.HashMap;

/**
 * A tap on the whole row opens its item through MarkersAdapter.openItem.
 */
class ItemClickListener implements View.OnClickListener {
    final HashMap<String, String> item;
    final MarkersAdapter adapter;


    ItemClickListener(MarkersAdapter markersAdapter, HashMap<String, String> map) {
        adapter = markersAdapter;
        item = map;
    }

    @Override
    public void onClick(View v) {
        adapter.openItem(item);
    }
}
