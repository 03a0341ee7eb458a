/*
 * Lists routes with each one's number of points, total length in kilometres and rough car and foot
 * travel times. For each row, getView queries RoutePointsTable for the points whose map_id equals
 * the route's id, sums their distances and formats the kilometre figure. It then passes that text
 * to updateTimes, which parses it back to fill the time views found earlier in the same call.
 */
package com.beldario.appid1190.map_module.route;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;

import java.text.DecimalFormat;
import java.util.HashMap;

public class RouteItemAdapter extends BaseAdapter {
	Context context;
	/**
	 * Route rows keyed from 0; each needs "id" and "name".
	 */
	SparseArray<HashMap<String, String>> routes;
	TextView nameView;
	TextView pointsCounterView;
	TextView distanceView;
	TextView carTimeView;
	TextView footTimeView;

	public RouteItemAdapter(Context context, SparseArray<HashMap<String, String>> routes){
		this.context = context;
		this.routes = routes;
	}

	@Override
	public int getCount() {
		return routes.size();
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
		LayoutInflater ltInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null){
			convertView = ltInflater.inflate(R.layout.route_item, parent, false);
		}
		HashMap<String, String> item_route = routes.get(position);
		if(item_route!=null){
			nameView = (TextView) convertView.findViewById(R.id.route_item_name);
			nameView.setText(item_route.get("name"));
			carTimeView = (TextView) convertView.findViewById(R.id.route_item_car_time);
			footTimeView = (TextView) convertView.findViewById(R.id.route_item_foot_time);

			// Opens the points database once per drawn row; it is closed on both branches below.
			RoutePointsTable rpt = new RoutePointsTable(context);

			if(rpt.isTableExists()){
				String[] fields = new String[] { "id", "distance" };
				// This local routes hides the field and holds only the points of this one route.
				SparseArray<HashMap<String, String>> routes = rpt.select(fields, "map_id=?", new String[]{ item_route.get("id") });
				rpt.closeDatabase();
				pointsCounterView = (TextView) convertView.findViewById(R.id.route_item_points_counter);
				if (routes != null){
					pointsCounterView = (TextView) convertView.findViewById(R.id.route_item_points_counter);
					pointsCounterView.setText(routes.size() + "");
					Double d_dist = 0.0;
					for(int i = 0; i < routes.size(); i++){
						HashMap<String, String> route = routes.get(i);
						try {
							// Distances are in metres; one that fails to parse adds nothing.
							d_dist = Double.parseDouble(route.get("distance")) + d_dist;
						} catch (Exception e){ }
					}

					distanceView = (TextView) convertView.findViewById(R.id.route_item_distance);
					DecimalFormat df = new DecimalFormat("#.##");
					// Metres to kilometres with at most two decimals: 2500 m becomes 2.5.
					String clean_distance = df.format(d_dist/1000);
					// Times come from the formatted text, so they use the rounded kilometres.
					updateTimes(clean_distance);
					distanceView.setText(clean_distance + " km");
				} else {
					// A null result shows zero points; distance and times are not set.
					pointsCounterView.setText("0");
				}
			} else {
				rpt.closeDatabase();
			}

		}
		return convertView;
	}

	private void updateTimes(String dist){
		double car_dist = 0.0;
		double foot_dist = 0.0;
		try {
			// Replacing a comma lets text formatted with a comma decimal separator parse.
			car_dist = Double.parseDouble(dist.replace(",", "."));
		} catch (Exception ex){ }
		String car_string = "-:--";
		String foot_string = "-:--";
		// A zero or unparsable distance leaves "-:--" for both times.
		if(car_dist != 0){
			// travel time in minutes at 40 km/h by car and 5 km/h on foot
			foot_dist = (car_dist / 5) * 60;
			car_dist = (car_dist / 40) * 60;

			// Truncated to whole minutes: 12.5 km gives 150 minutes on foot, shown 2:30, and 18.75
			// by car, shown 0:18.
			int foot_time = (int) foot_dist;
			int car_time = (int) car_dist;

			int foot_minutes = foot_time % 60;
			int foot_hours = foot_time / 60;

			int car_minutes = car_time % 60;
			int car_hours = car_time / 60;

			car_string = String.format("%d:%02d", car_hours, car_minutes);
			foot_string = String.format("%d:%02d", foot_hours, foot_minutes);
		}

		// These checks let updateTimes run even when the row layout lacks the time views.
		if(carTimeView != null) {
			carTimeView.setText(car_string);
		}
		if(footTimeView != null) {
			footTimeView.setText(foot_string);
		}
	}
}
