package com.beldario.appid1190.map_module;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;

import java.util.HashMap;

/**
 * Rows of the map list (map_name); a tap opens that map's points (IntentChooser "map" with the
 * map id).
 */
public class CategoriesListAdapter extends BaseAdapter {

    final Context context;
    final SparseArray<HashMap<String, String>> items;

    public CategoriesListAdapter(Context context, SparseArray<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_poi_categories_item, parent, false);
        }
        final HashMap<String, String> map = items.valueAt(position);
        ((TextView) convertView.findViewById(R.id.search_poi_categories_item_title)).setText(map.get("map_name"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentChooser(context, "map", map.get("map_id"), map.get("map_name"));
            }
        });
        return convertView;
    }
}
