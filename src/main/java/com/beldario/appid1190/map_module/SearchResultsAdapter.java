/*
 * Binds a SparseArray of search rows to two-line list items, in the array's index order, and gives
 * each bound row a SearchRowClickListener that reports the tap to the activity.
 */
package com.beldario.appid1190.map_module;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;

import java.util.HashMap;

/**
 * Results of SearchPoiFragment: categories (map_name) first, then points (name, distance in km).
 */
public class SearchResultsAdapter extends BaseAdapter {
	final SearchActivity activity;
	final SparseArray<HashMap<String, String>> rows;

	public SearchResultsAdapter(SearchActivity activity, SparseArray<HashMap<String, String>> rows) {
		this.activity = activity;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// valueAt takes the index, not the key, so list positions follow the array's storage
		// order.
		return rows.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		HashMap<String, String> row = rows.valueAt(position);
		TextView title = (TextView) view.findViewById(android.R.id.text1);
		TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
		// A row without a name is a category: map_name is the title, and the subtitle is cleared
		// so a recycled view does not keep the previous row's distance.
		if (row.get("name") == null) {
			title.setText(row.get("map_name"));
			subtitle.setText("");
		} else {
			title.setText(row.get("name"));
			String distance = row.get("distance");
			// The distance string is parsed and printed with two decimals in the default locale;
			// "1.23456" becomes "1.23" followed by the kilometres label.
			subtitle.setText(distance == null ? "" : String.format("%.2f", Float.valueOf(distance)) + " "
					+ activity.getString(R.string.default_kilometers));
		}
		// A new listener is set on every bind, so a recycled view always reports the row it now
		// shows.
		view.setOnClickListener(new SearchRowClickListener(activity, row));
		return view;
	}
}
