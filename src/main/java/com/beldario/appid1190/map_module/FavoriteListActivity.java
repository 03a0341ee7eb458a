package com.beldario.appid1190.map_module;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;

/**
 * Picker of a favourite point: a tapped row is returned to the caller (FavoriteMarkersAdapter
 * sets latitude, longitude and search_server_id).
 */
public class FavoriteListActivity extends SubActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.standart_listview, null, false);
		mDrawer.addView(v, 0);
		findViewById(R.id.standart_listview_loader).setVisibility(View.GONE);

		UserTable db = new UserTable(this);
		db.createTableIfNotExists();
		SparseArray<HashMap<String, String>> favorites = db.select(UserTable.allUserColumns, "favorite=?",
				new String[] { "1" }, null, null, "id", null);
		db.closeDatabase();

		ListView listView = (ListView) findViewById(R.id.standart_listview_listview);
		listView.setAdapter(new FavoriteMarkersAdapter(this,
				new MarkerDistanceCalculator(myPreferencesManager).buildMarkerItems(lastLocation(), favorites)));
	}

	Location lastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	@Override
	public void setActionBarTitle() {
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(getString(R.string.default_favorite));
		}
	}
}
