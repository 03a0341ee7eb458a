package com.beldario.appid1190.map_module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;

/**
 * Offline address results read from the markers table: name, address and distance.
 */
public class AddressListAdapter extends BaseAdapter {
	final SearchActivity activity;
	final MarkerItem[] items;
	String titleKey = "name";
	String subtitleKey = "address";

	public AddressListAdapter(SearchActivity activity, MarkerItem[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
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
		MarkerItem item = items[position];
		String subtitle = item.item.get(subtitleKey);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.item.get(titleKey));
		((TextView) view.findViewById(android.R.id.text2)).setText((subtitle == null ? "" : subtitle + ", ")
				+ String.format("%.2f", item.distance) + " " + activity.getString(R.string.default_kilometers));
		view.setOnClickListener(new SearchRowClickListener(activity, item.item));
		return view;
	}
}
