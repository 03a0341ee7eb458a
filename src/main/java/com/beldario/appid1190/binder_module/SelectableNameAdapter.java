/*
 * Lists the "name" field of each JSON object in a json-simple array and shows the row icon only on
 * the row at selectedPosition.
 */
package com.beldario.appid1190.binder_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1190.R;

public class SelectableNameAdapter extends BaseAdapter {
	
	Context context;
	org.json.simple.JSONArray items;
	TextView nameView;		
	ImageView iconView;
	/**
	 * Fixed at construction; a value outside 0 to count-1, such as -1, leaves every icon hidden.
	 */
	int selectedPosition; 
	
	public SelectableNameAdapter(Context context, org.json.simple.JSONArray items,
			int selectedPosition) {
		this.context = context;
		this.items = items;	
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		if(convertView==null) {
			convertView = inflater.inflate(R.layout.standart_listview_item, parent, false);			
		}		
		nameView = (TextView) convertView.findViewById(R.id.standart_listview_item_text);
		iconView = (ImageView) convertView.findViewById(R.id.standart_listview_item_icon);
		// Both branches are needed because a reused row may still carry the visibility set for
		// another position.
		if (position == selectedPosition) {
			iconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked rows share
			// one layout.
			iconView.setVisibility(View.INVISIBLE);
		}
		// Elements must be JSON objects or null; any other element type fails this cast.
		org.json.simple.JSONObject item = (org.json.simple.JSONObject) items.get(position);
		// Rows with a null item or no "name" show no text.
		nameView.setText("");
		if (item != null) {
	  		Object name = item.get("name");
	  		if(name!=null) { nameView.setText(name.toString()); } 
		}
		return convertView;
	}

}
