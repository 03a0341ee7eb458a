package com.beldario.appid1190.binder_module;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class RegionClickListener
        implements AdapterView.OnItemClickListener {
    final RegionBindActivity activity;
    final org.b.a.a_2 regions;

    RegionClickListener(RegionBindActivity pActivity, org.b.a.a_2 pRegions) {
        activity = pActivity;
        regions = pRegions;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        org.b.a.c_2 item = (org.b.a.c_2)regions.get(i);
        Log.d("RegionBindActivity", (new StringBuilder()).append("item= ").append(item).toString());
        if (item != null) {
            Object obj = item.get("id");
            if (obj != null)
                activity.onRegionSelected(obj.toString(), item.get("name").toString());
        }
    }
}
