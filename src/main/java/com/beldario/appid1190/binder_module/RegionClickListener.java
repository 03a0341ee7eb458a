package com.beldario.appid1190.binder_module;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class RegionClickListener
        implements AdapterView.OnItemClickListener {
    final RegionBindActivity activity;
    final org.json.simple.JSONArray regions;

    RegionClickListener(RegionBindActivity pActivity, org.json.simple.JSONArray pRegions) {
        activity = pActivity;
        regions = pRegions;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        org.json.simple.JSONObject item = (org.json.simple.JSONObject)regions.get(i);
        Log.d("RegionBindActivity", (new StringBuilder()).append("item= ").append(item).toString());
        if (item != null) {
            Object obj = item.get("id");
            if (obj != null)
                activity.onRegionSelected(obj.toString(), item.get("name").toString());
        }
    }
}
