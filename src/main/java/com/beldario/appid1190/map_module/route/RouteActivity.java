/*
 * Lists the user's route days from the route table and reacts to a tap in one of two modes chosen
 * by an intent extra. refreshRouteList fills the routes field and the list adapter together, on
 * create and again on every resume, so the list follows changes made by the days dialog or other
 * screens. When the first read finds no route, the days dialog opens at once. The options menu
 * reaches the days dialog and the download and upload screens.
 */
package com.beldario.appid1190.map_module.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;

/**
 * The user's route days. A day opens its route map; with "is_selectable_action" the tapped day
 * receives the point "server_id" and the result goes back to the caller (request 5444).
 */
public class RouteActivity extends SubActivity {
	static final int MENU_DAYS = 1;
	static final int MENU_DOWNLOAD = 2;
	static final int MENU_UPLOAD = 3;

	ListView listView;
	SparseArray<HashMap<String, String>> routes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The standard list layout goes in at index 0 of the drawer; its loading indicator is
		// hidden because the rows are read synchronously below.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.standart_listview, null, false);
		mDrawer.addView(v, 0);
		findViewById(R.id.standart_listview_loader).setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.standart_listview_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used as the key into routes, so the keys that select returns
				// must line up with the adapter's rows.
				openRoute(routes.get(position));
			}
		});
		// This call must come before the size check, because it is what sets routes.
		refreshRouteList();
		if (routes.size() == 0) {
			new RouteDaysDialog(this).showDialog();
		}
	}

	/**
	 * Rereads the user's routes of this app (as RouteDaysDialog counts them).
	 */
	public void refreshRouteList() {
		// The points table is only made sure to exist here, then closed at once.
		RoutePointsTable points = new RoutePointsTable(this);
		points.createTableIfNotExists();
		points.closeDatabase();
		RouteTable table = new RouteTable(this);
		table.createTableIfNotExists();
		String[] columns = { "name", "type", "id" };
		// Tables above version 1 are also filtered by this app's id; older ones list every user
		// route.
		if (table.getVersion() > 1) {
			routes = table.select(columns, "type=? AND app_id=?",
					new String[] { "user", new Settings().getAppId(this) });
		} else {
			routes = table.select(columns, "type=?", new String[] { "user" });
		}
		table.closeDatabase();
		listView.setAdapter(new RouteItemAdapter(this, routes));
	}

	/**
	 * A ready-made route may have replaced the days meanwhile.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshRouteList();
	}

	void openRoute(HashMap<String, String> route) {
		if (getIntent().getBooleanExtra("is_selectable_action", false)) {
			// The tapped route's id is stored with the point's server_id before the caller gets
			// RESULT_OK.
			new RoutePointSaveHelper(this).saveRoutePoint(getIntent().getStringExtra("server_id"), route.get("id"));
			setResult(RESULT_OK);
			finish();
		} else {
			Intent intent = new Intent(this, RouteMapActivity.class);
			// The route id travels in the url extra.
			intent.putExtra("url", route.get("id"));
			intent.putExtra("title", route.get("name"));
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_DAYS, Menu.NONE, R.string.enter_number_routes);
		menu.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, R.string.route_menu_download);
		menu.add(Menu.NONE, MENU_UPLOAD, Menu.NONE, R.string.route_menu_upload);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DAYS) {
			new RouteDaysDialog(this).showDialog();
			return true;
		}
		if (item.getItemId() == MENU_DOWNLOAD || item.getItemId() == MENU_UPLOAD) {
			startActivity(new Intent(this, item.getItemId() == MENU_DOWNLOAD ? DownloadRouteActivity.class : UploadRouteActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets no title.
	 */
	@Override
	public void setActionBarTitle() {
	}
}
