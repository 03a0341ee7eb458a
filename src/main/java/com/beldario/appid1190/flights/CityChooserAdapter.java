/*
 * Feeds a list with one row per city, each row showing the entry's "name" value followed by its
 * "code" in parentheses; getView inflates a row only when no recycled view is given and rebinds
 * the title text on every call.
 */
package com.beldario.appid1190.flights;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;

import java.util.HashMap;

public class CityChooserAdapter extends BaseAdapter {
    Context context;
    SparseArray<HashMap<String, String>> cities;
    TextView titleView;

    public CityChooserAdapter(Context context, SparseArray<HashMap<String, String>> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        if (view == null)
            view = inflater.inflate(R.layout.flights_city_chooser_item, null);

        titleView = (TextView) view.findViewById(R.id.flight_country_chooser_item_title);
        // SparseArray.get takes a key, not a position, so the keys must run from 0 to size-1; a
        // row whose key is absent gets null and this line fails.
        titleView.setText(cities.get(i).get("name") + " (" + cities.get(i).get("code") + ")");

        return view;
    }
}
