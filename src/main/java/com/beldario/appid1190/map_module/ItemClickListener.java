package com.beldario.appid1190.map_module;

import android.view.View;

import java.util.HashMap;

/**
 * A tap on the whole row opens its item through MarkersAdapter.openItemFor.
 */
class ItemClickListener implements View.OnClickListener {
    final HashMap item;
    final MarkersAdapter adapter;


    ItemClickListener(MarkersAdapter markersAdapter, HashMap map) {
        adapter = markersAdapter;
        item = map;
    }

    @Override
    public void onClick(View v) {
        MarkersAdapter.openItemFor(adapter, item);
    }
}
