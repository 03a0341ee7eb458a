/*
 * List adapter that shows map menu entries as rows of the POI categories layout, where each entry
 * is a string map with title and button_id keys. Every row gets a freshly built background
 * selector for pressed, focused and normal states. It also gets a click handler that logs a
 * category event and passes the entry's button_id and title to IntentChooser with the "map" type.
 */
package com.beldario.appid1190.map_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;

import java.util.HashMap;

public class MapMenuAdapter extends BaseAdapter {
	
	final String tag = "MarkersAdapter";
	Context context;
	SparseArray<HashMap<String, String>> items;
	
	/**
	 * These drawables and titleView are rebuilt on each getView call, so the fields only hold
	 * those of the most recently bound row.
	 */
	StateListDrawable backgroundSelector;
	ShapeDrawable pressedBackground;
	ShapeDrawable focusedBackground;
	ShapeDrawable normalBackground;
	TextView titleView;
	
	public MapMenuAdapter(Context context, SparseArray<HashMap<String, String>> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		Log.d(tag, "getView");

		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item = view;
		
	    // Reuses the recycled row when one is given; otherwise it inflates a new row with no
	    // parent.
	    if(item == null) {
	    	item = vi.inflate(R.layout.search_poi_categories_item, null);
	    }
	    
	    // Pressed and focused states are lavender, and white is the fallback. The empty state set
	    // is added last because a StateListDrawable picks the first matching entry, and an empty
	    // set matches every state.
	    backgroundSelector = new StateListDrawable();
	    pressedBackground = new ShapeDrawable(new RectShape());
	    pressedBackground.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
		backgroundSelector.addState(new int[]{android.R.attr.state_pressed},
				pressedBackground);
		focusedBackground = new ShapeDrawable(new RectShape());
		focusedBackground.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
		backgroundSelector.addState(new int[]{android.R.attr.state_focused},
				focusedBackground);
		normalBackground = new ShapeDrawable(new RectShape());
		normalBackground.getPaint().setColor(Color.WHITE);
		backgroundSelector.addState(new int[]{}, normalBackground);
		item.setBackgroundDrawable(backgroundSelector);
	    
		titleView = (TextView) item.findViewById(R.id.search_poi_categories_item_title);	
		final HashMap<String, String> map = items.get(position);
		final String title = map.get("title");
		// A missing title leaves the text as it was, which on a recycled row is the title it
		// showed before.
		if(title != null) {
			titleView.setText(title);
		}

		// The listener captures this row's own map, so a recycled view always acts on the entry it
		// currently shows.
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Get a tracker instance
		        com.google.analytics.tracking.android.EasyTracker tracker;
		        tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(context);
				tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search_category", "button_press", map.get("title"), null).build());
				new IntentChooser(context, "map", map.get("button_id"),
						map.get("title"));
			}
		});
		
		return item;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every position; row clicks go through the
	 * listener set in getView, not through these.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
}
