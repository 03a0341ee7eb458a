/*
 * Lists saved region ids, showing for each the name that onRegionSelected stored under
 * "region_bind_activity_name_" followed by the id.
 */
package com.beldario.appid1190.binder_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;

import java.util.ArrayList;

public class RegionListAdapter extends BaseAdapter {
    ArrayList<String> regionIds;
    Context context;
    MyPreferencesManager preferences;
    TextView nameView;

    RegionListAdapter(Context context, ArrayList<String> regionIds) {
        this.context = context;
        this.regionIds = regionIds;
        this.preferences = new MyPreferencesManager(context);
     }
    @Override
    public int getCount() {
        return regionIds.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId are not used for lookup. Clicks go through
        // SavedRegionClickListener, which indexes the same id list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.standart_listview_item, parent, false);
        }

        // nameView is reassigned on every call, so it only ever refers to the last row bound.
        nameView = (TextView)convertView.findViewById(R.id.standart_listview_item_text);

        String id = regionIds.get(position);
        String name = preferences.loadStringPreferences("region_bind_activity_name_" + id);

        nameView.setText(name);

        return convertView;
    }
}
