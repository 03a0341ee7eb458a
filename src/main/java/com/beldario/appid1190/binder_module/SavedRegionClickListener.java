/*
 * Opens a saved region by its id from the shared list. It passes no name, so the name stored at
 * first selection stays in preferences.
 */
package com.beldario.appid1190.binder_module;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SavedRegionClickListener
        implements AdapterView.OnItemClickListener {
    final RegionBindActivity activity;
    final ArrayList<String> list;

    SavedRegionClickListener(RegionBindActivity pActivity, ArrayList<String> pList) {
        activity = pActivity;
        list = pList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onRegionSelected(list.get(position), null);
    }
}
