/*
 * Shows the route points of one map as list rows that the user can reorder, open or delete,
 * keeping each point's stored "my_order" in step with the list. Each row's up and down arrows wait
 * one second, rebuild orderedIds from the current rows and swap two ids. saveOrder then writes
 * every index back as the new order and reloads the rows from the hosting RouteMapActivity. A
 * confirmed long press deletes the point from RoutePointsTable and renumbers the remaining ids the
 * same way. highlightPosition carries a moved row's new order across that reload so the next
 * getView can flash it once.
 */
package com.beldario.appid1190.map_module.route;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.map_module.contact_page.RouteContactActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

public class RouteDayAdapter extends BaseAdapter {
	Context context;
	/**
	 * Rows keyed from 0, each a column-to-text map; getView needs "my_order" to parse as an int
	 * and also reads "id", "name", "icon_url", "distance" and "map_id".
	 */
	SparseArray<HashMap<String, String>> routes;
	TextView orderText;
	TextView nameText;
	ImageView iconView;
	TextView distanceText;
	final String logTag = "RouteItemsAdapter";
	ImageView upView;
	ImageView downView;
	LinearLayout fromToLayout;
	TextView fromText;
	TextView toText;
	/**
	 * Order value of the row to flash after a move; -1 means none, and getView sets it back to -1
	 * once that row is drawn.
	 */
	int highlightPosition = -1;
	/**
	 * Point ids indexed like routes, so index i holds the id of the row at key i.
	 */
	String[] orderedIds;

	RouteDayAdapter(Context context, SparseArray<HashMap<String, String>> routes){
		this.context = context;
		this.routes = routes;
		// orderedIds must exist before any row handler indexes into it.
		rebuildIds();
	}

	/**
	 * Removes only the stored point; the caller renumbers the remaining ids and reloads the rows.
	 */
	final void deleteRoutePoint(String id) {
		RoutePointsTable routePointTable = new RoutePointsTable(context);
		routePointTable.delete("id=?", new String[]{id});
		routePointTable.closeDatabase();
	}

	// Writes the position of each id in orderedIds as its new "my_order"
	final void saveOrder() {
		RoutePointsTable routePointTable = new RoutePointsTable(context);
		for (int i = 0; i < orderedIds.length; i++) {
			ContentValues myCv = new ContentValues();
			myCv.put("my_order", i);
			Log.d(logTag, "new stack= " + orderedIds[i]);
			routePointTable.update(myCv, "id=?", new String[]{orderedIds[i]});
		}
		routePointTable.closeDatabase();
		// Reload so that getView sees the new my_order values.
		reloadItems();
	}

	final void rebuildIds() {
		orderedIds = new String[routes.size()];
		// Reads keys 0 to size-1, so routes must be keyed densely from 0.
		for (int i = 0; i < routes.size(); i++) {
			HashMap<String, String> route = routes.get(i);
			Log.d(logTag, "stack= " + route.get("id"));
			Log.d(logTag, "my_order= " + route.get("my_order"));
			orderedIds[i] = route.get("id");
		}
	}

	public void reloadItems() {
		// Context must be a RouteMapActivity, or this cast throws ClassCastException.
		routes = ((RouteMapActivity)context).getPointsData();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from routes, so no item object or stable id is offered.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater ltInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused; every view is looked up again below because the fields hold
		// only the last drawn row's views.
		if (convertView == null){
			convertView = ltInflater.inflate(R.layout.route_day_item, parent, false);
		}
		final HashMap<String, String> route = routes.get(position);
		if(route!=null){
			// The stored order, not position, drives the swap indices and labels, so the two are
			// expected to match.
			final int order = Integer.parseInt(route.get("my_order"));

			fromToLayout = (LinearLayout) convertView.findViewById(R.id.route_day_from_to);

			iconView = (ImageView) convertView.findViewById(R.id.route_day_icon);
			String icon_url = route.get("icon_url");
			if(icon_url != null && !icon_url.equals("")) {
				iconView.setVisibility(View.VISIBLE);
				Picasso.with(context).load(icon_url).placeholder(R.drawable.ic_noimage_small).into(iconView);
			} else {
				iconView.setVisibility(View.GONE);
			}

			final LinearLayout order_main= (LinearLayout) convertView.findViewById(R.id.route_day_order_main);
			// Example: after order 3 moves up, highlightPosition is 2, so the row with my_order 2
			// turns lavender for one second before its normal background returns.
			if (highlightPosition != -1 && highlightPosition == order){
				order_main.setBackgroundColor(context.getResources().getColor(R.color.Lavender));

				new Handler().postDelayed(new Runnable(){
					public void run() {
						// setBackground exists only from API 16; older versions use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
							order_main.setBackground(context.getResources().getDrawable(R.drawable.background_block_clickable));
						} else {
							order_main.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_block_clickable));
						}
					}
				}, 1000);

				// Cleared so that later redraws of this row do not flash again.
				highlightPosition = -1;

			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					order_main.setBackground(context.getResources().getDrawable(R.drawable.background_block_clickable));
				} else {
					order_main.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_block_clickable));
				}
			}

			upView = (ImageView) convertView.findViewById(R.id.route_day_order_up);
			// The first row can't move up and the last can't move down; INVISIBLE keeps the space
			// so the rows stay aligned.
			if(position == 0){
				upView.setVisibility(View.INVISIBLE);
			} else {
				upView.setVisibility(View.VISIBLE);
			}
			upView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					order_main.setBackgroundColor(context.getResources().getColor(R.color.Lavender));

					if (order > 0){
						// The delay lets the lavender tint show before the list is rebuilt.
						new Handler().postDelayed(new Runnable(){
							public void run() {

								// Example: pressing up on order 2 swaps the ids at indices 1 and
								// 2, saves them as orders 1 and 2, and flashes order 1, where the
								// point now sits.
								highlightPosition = order - 1;

								Log.d (logTag, "orderChanged= " + highlightPosition);
								Log.d (logTag, "currentOrder= " + order);

								// Rebuilt from the current rows so the swap acts on each id at its
								// present index.
								rebuildIds();
								Log.d (logTag, "stack.length= " + orderedIds.length);
								// swap with the previous point
								String tmp_s = orderedIds[order - 1];
								orderedIds[order - 1] = orderedIds[order];
								orderedIds[order] = tmp_s;
								// Persist and reload before the distances are recalculated for the
								// new sequence.
								saveOrder();
								((RouteMapActivity)context).recalculateDistances();
							}
						}, 1000);
					}
				}
			});

			downView = (ImageView) convertView.findViewById(R.id.route_day_order_down);
			int count = routes.size();
			if((position + 1) == count){
				downView.setVisibility(View.INVISIBLE);
			} else {
				downView.setVisibility(View.VISIBLE);
			}
			downView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					order_main.setBackgroundColor(context.getResources().getColor(R.color.Lavender));
					new Handler().postDelayed(new Runnable(){
						public void run() {
							// Stops the last point from moving past the end of the id list.
							if ((order + 1) < orderedIds.length){
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
									order_main.setBackground(context.getResources().getDrawable(R.drawable.background_block_clickable));
								} else {
									order_main.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_block_clickable));
								}

								highlightPosition = order + 1;
								rebuildIds();
								// swap with the next point
								String tmp_s = orderedIds[order + 1];
								orderedIds[order + 1] = orderedIds[order];
								orderedIds[order] = tmp_s;
								saveOrder();
								((RouteMapActivity)context).recalculateDistances();
							}
						}
					}, 1000);
				}
			});

			order_main.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					Intent intent = new Intent(context, RouteContactActivity.class);
					// id is sent as an Integer, so a non-numeric id throws NumberFormatException
					// here; map_id stays text.
					intent.putExtra("id", Integer.valueOf(route.get("id")));
					intent.putExtra("map_id", route.get("map_id"));
					context.startActivity(intent);
				}
			});

			order_main.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getString(R.string.default_delete) + "?");
					builder.setPositiveButton(context.getString(R.string.default_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							if (orderedIds == null || orderedIds.length == 0){
								rebuildIds();
							}

							// The row's stored order is its index in orderedIds.
							deleteRoutePoint(orderedIds[order]);

							// One slot shorter; the loop skips every entry equal to the deleted
							// id.
							String[] newStack = new String[orderedIds.length - 1];

							int j = 0;
							for (int i = 0; i < orderedIds.length; i++){
								String value = orderedIds[i];
								Log.d (logTag, "i= " + i);
								Log.d (logTag, "value= " + value);
								if (!value.equals(orderedIds[order])){
									Log.d (logTag, "new i= " + i);
									Log.d (logTag, "new value= " + value);
									newStack[j] = value;
									j++;
								}
							}
							orderedIds = newStack;
							// Example: deleting order 1 of ids [a, b, c] leaves [a, c], saved as
							// orders 0 and 1.
							saveOrder();

							rebuildIds();
							((RouteMapActivity)context).recalculateDistances();
						}
					});
					builder.setNegativeButton(context.getString(R.string.default_cancel), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {}
					});
					builder.show();
					return true;
				}
			});

			orderText = (TextView) convertView.findViewById(R.id.route_day_order);
			// Orders start at 0; the labels count from 1.
			orderText.setText((order + 1) + "");

			nameText = (TextView) convertView.findViewById(R.id.route_day_name);
			nameText.setText(route.get("name"));

			fromText = (TextView) convertView.findViewById(R.id.route_day_from);
			// The leg label runs from this point to the next, so order 0 shows 1 to 2.
			fromText.setText((order + 1) + "");
			toText = (TextView) convertView.findViewById(R.id.route_day_to);
			toText.setText((order + 2) + "");

			distanceText = (TextView) convertView.findViewById(R.id.route_day_distance);
			double distance = 0.0;
			try{
				// A missing or unparsable distance shows as 0.
				distance = Double.parseDouble(route.get("distance"));
			} catch (Exception ex){ }
			// At most two decimals and no trailing zeros, so 12.0 shows as 12.
			DecimalFormat df = new DecimalFormat("#.##");
			String clean_d = df.format(distance);
			// The last point has no next leg, so its from-to block and distance are hidden.
			if((order + 1) < routes.size()){
				fromToLayout.setVisibility(View.VISIBLE);
				distanceText.setText(clean_d + " m.");
			} else {
				fromToLayout.setVisibility(View.GONE);
				distanceText.setText("");
			}
		}
		return convertView;
	}
}
