package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.UserTable;

import java.util.HashMap;

/**
 * The user's favourite points ("my map"): list, online and offline map.
 */
public class FavoriteMapActivity extends BaseMapActivity {
	private FavoriteMarkersAdapter adapter;

	@Override
	protected BaseAdapter getListAdapter() {
		return adapter;
	}

	@Override
	protected void onLocationReady(Location location, CircleView cvAccuracy, CircleSmallView cvSmall) {
		if (mapPoints != null) {
			adapter = new FavoriteMarkersAdapter(this, dataSource.buildMarkerItems(location, mapPoints));
			if (listView != null)
				listView.setAdapter(adapter);
		}
	}

	@Override
	protected void showMarkerInfo(HashMap<String, String> marker, RelativeLayout layout, View view, GoogleMap map) {
		if (mapController != null)
			mapController.bindMapInfo(marker, layout, view, map);
	}

	@Override
	protected void initMapView() {
	}

	/**
	 * The points of the user table marked favorite.
	 */
	@Override
	protected SparseArray<HashMap<String, String>> getPointsData() {
		UserTable db = new UserTable(this);
		db.createTableIfNotExists();
		mapPoints = db.select(UserTable.allUserColumns, "favorite=?", new String[] { "1" }, null, null, "id", null);
		db.closeDatabase();
		return mapPoints;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5444: a point was added to a route (RouteActivity), so the route labels change
		if (requestCode == 5444 && resultCode == RESULT_OK) {
			refreshViews();
		}
	}

	@Override
	public void setActionBarTitle() {
		if (getIntent().getStringExtra("title") == null) {
			android.support.v7.app.ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setTitle(getString(R.string.default_favorite));
			}
		}
	}
}
