/*
 * Adds a marker, found by its server id, to a route as the route's new last point. saveRoutePoint
 * first reads the sqlite version stored in the map database and goes on only when it is above 1.
 * It looks the id up in MarkersTable and, failing that, in the user's own points table. The found
 * row is copied column by column into RoutePointsTable with the route's map_id and an order one
 * past the highest already stored for that map.
 */
package com.beldario.appid1190.map_module.route;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.database.VersionTable;
import com.beldario.appid1190.helper.Settings;

import java.util.HashMap;

public class RoutePointSaveHelper {
	Context context;
	final String logTag = "RoutePointSaveHelper";

	public RoutePointSaveHelper(Context context){
		this.context = context;
	}

	/**
	 * Returns 0 for a map with no points, else the largest stored my_order plus 1; e.g. orders 0,
	 * 1 and 4 give 5, so gaps are not filled, and unparsable orders count as 0.
	 */
	private int countNextOrder(String map_id){
		int order = 0;
		RoutePointsTable rpt = new RoutePointsTable(context);
		SparseArray<HashMap<String, String>> routes = rpt.select(new String[]{ "my_order" }, "map_id=?", new String[]{map_id});
		rpt.closeDatabase();

		if (routes.size() != 0){
			for (int i = 0; i < routes.size(); i++) {
				HashMap<String, String> point = routes.get(i);
				int _order = 0;
				try {
					_order = Integer.parseInt(point.get("my_order"));
				} catch (Exception ex1){ }
				if (_order > order){
					order = _order;
				}
			}
			order++;
		}
		return order;
	}

	public void saveRoutePoint(String id, String map_id){
		Log.d(logTag, "search_server_id= " + id);

		// Markers and the version table are read from the database file named by Settings.
		String db_name = new Settings().getDbFileName(context);
		VersionTable vt = new VersionTable(context, db_name);
		int s_version = 0;
		// With no version table or no rows, s_version stays 0 and nothing is saved.
		if(vt.isTableExists()){
			SparseArray<HashMap<String, String>> versions = vt.select(new String[]{"sqlite"});
			if(versions != null && versions.size() != 0){
				HashMap<String, String> version = versions.get(0);
				// A non-numeric version throws NumberFormatException and ends the save.
				s_version = Integer.valueOf(version.get("sqlite"));
			}
		}
		vt.closeDatabase();

		if(s_version > 1) {
			String[] fields = new String[]{"latitude", "longitude", "name", "icon_url", "server_id", "more_info_url", "favorite",
					"map_id", "author", "gallery_author", "gallery", "user_point", "address", "description", "tel_ext",
					"website", "email", "opening_hours", "descriptionAuthor", "descriptionUrl", "ratingPlus", "ratingMinus"};

			MarkersTable mt = new MarkersTable(context, db_name);

			// Only the first marker with this server id is used.
			SparseArray<HashMap<String, String>> markers = mt.select(fields, "server_id=?", new String[]{id});
			mt.closeDatabase();

			if (markers != null && markers.size() > 0) {
				HashMap<String, String> marker = markers.get(0);

				// copy the marker map into ContentValues entry by entry (a map written to a Parcel
				// no longer reads back as ContentValues since Android 10)
				ContentValues cv = new ContentValues();
				for (java.util.Map.Entry<String, String> entry : marker.entrySet()) cv.put(entry.getKey(), entry.getValue());
				// map_id overrides any copied value, and route_id takes the same value.
				cv.put("map_id", map_id);
				cv.put("route_id", cv.getAsString("map_id"));
				// The order is computed just before the insert, so the new point lands at the end.
				cv.put("my_order", countNextOrder(map_id));

				RoutePointsTable rpt = new RoutePointsTable(context);
				rpt.insert(cv);
				rpt.closeDatabase();
			} else {

				UserTable ut = new UserTable(context);
				// user_db.sqlite made by another table lacks the user points until one is saved
				ut.createTableIfNotExists();
				// User points are searched only when the user table reports version 1 or higher.
				int ut_version = ut.getVersion();
				if(ut_version >= 1){

					SparseArray<HashMap<String, String>> users = ut.select(UserTable.allUserColumns, "server_id=?", new String[]{id});

					// An id found in neither table saves nothing.
					if (users != null && users.size() > 0) {

						HashMap<String, String> marker = users.get(0);
						ContentValues cv = new ContentValues();
						for (java.util.Map.Entry<String, String> entry : marker.entrySet()) cv.put(entry.getKey(), entry.getValue());
						cv.put("map_id", map_id);
						cv.put("route_id", cv.getAsString("map_id"));
						cv.put("my_order", countNextOrder(map_id));

						RoutePointsTable rpt = new RoutePointsTable(context);
						rpt.insert(cv);
						rpt.closeDatabase();
					}
				}
				ut.closeDatabase();
			}
		}
	}
}
