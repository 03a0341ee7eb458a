/*
 * Supplies an ExpandableListView with two levels of rows. Each group row shows the "groupName"
 * value of its map in groups, and the child rows under it show the "cityName" values from the list
 * at the same index in children. Both levels inflate the same row layout and reuse convertView
 * when one is passed in. Group rows also show an icon that switches between two drawables with the
 * expanded state, and row ids are plain positions.
 */
package com.beldario.appid1190.binder_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1190.R;

import java.util.ArrayList;
import java.util.Map;

public class ExpandableRegionAdapter extends BaseExpandableListAdapter {
	
	ArrayList<Map<String, String>> groups;
	ArrayList<Map<String, String>> extras;
	/**
	 * Group g's rows are children.get(g), so children must have at least as many entries as
	 * groups, or getChildrenCount and getChildView throw for the extra groups.
	 */
	ArrayList<ArrayList<Map<String, String>>> children;
	Context context;
	
	public ExpandableRegionAdapter(Context context, 
			ArrayList<Map<String, String>> groups,
			ArrayList<ArrayList<Map<String, String>>> children,
			ArrayList<Map<String, String>> extras) {
		
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.extras = extras;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null) { 
			LayoutInflater inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.standart_listview_item, parent, false);
		}
		Map<String, String> item = children.get(groupPosition).get(childPosition);
		TextView text = (TextView) convertView.findViewById(R.id.standart_listview_item_text);		
		// Only the text is set on child rows; a map without "cityName" gives null, which the
		// TextView shows as empty text.
		text.setText(item.get("cityName"));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if(convertView==null) {
			LayoutInflater inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.standart_listview_item, parent, false);			
		}
		Map<String, String> item = groups.get(groupPosition);
		TextView groupText = (TextView) convertView.findViewById(R.id.standart_listview_item_text);
		groupText.setText(item.get("groupName"));
		ImageView icon = (ImageView) convertView.findViewById(R.id.standart_listview_item_icon);
		// Made visible on every group row so that a reused view shows the icon whatever visibility
		// it had before.
		icon.setVisibility(View.VISIBLE);
		// Проверять раскрыта группа или нет
		if(isExpanded) {
			icon.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);			
		} else {
			icon.setImageResource(R.drawable.ic_expand_more_grey600_24dp);
		}
		
		return convertView;
	}

	/**
	 * Ids are just positions, which move when the lists change, so they are reported as not
	 * stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
