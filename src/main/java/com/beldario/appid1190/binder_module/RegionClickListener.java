/*
 * Maps a click on the network region list to its JSON entry by position and passes the entry's id
 * and name to onRegionSelected. Entries without an id are ignored.
 */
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions line up because the adapter was built from this same array.
        org.json.simple.JSONObject item = (org.json.simple.JSONObject)regions.get(position);
        Log.d("RegionBindActivity", "item= " + item);
        if (item != null) {
            Object regionId = item.get("id");
            if (regionId != null)
                activity.onRegionSelected(regionId.toString(), item.get("name").toString());
        }
    }
}
