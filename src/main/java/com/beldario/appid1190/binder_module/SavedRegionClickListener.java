package com.beldario.appid1190.binder_module;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SavedRegionClickListener
        implements AdapterView.OnItemClickListener {
    final RegionBindActivity activity;
    final ArrayList list;

    SavedRegionClickListener(RegionBindActivity pActivity, ArrayList pList) {
        activity = pActivity;
        list = pList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        activity.onRegionSelected((String) list.get(i), null);
    }
}
