package com.beldario.appid1190.map_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.helper.TipTabActivity;

import java.util.HashMap;

/**
 * Search screen: places and categories (SearchPoiFragment) or addresses (AddressSearchFragment).
 * A chosen point is returned to the map (request 133) as "search_server_id".
 */
public class SearchActivity extends SubActivity {

	public AddressSearchFragment addressSearchFragment;
	public LocationTracker locationProvider;
	/** "routing" when the screen picks a routing destination, else null. */
	public String searchMode;
	SearchPoiFragment searchPoiFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.search_activity, null, false);
		mDrawer.addView(v, 0);

		locationProvider = new LocationTracker(this, "");
		searchPoiFragment = new SearchPoiFragment();
		addressSearchFragment = new AddressSearchFragment();
		showFragment(searchPoiFragment);
		showTip("tip_tab_key_search", TipTabActivity.class, TipTabActivity.SEARCH);

		findViewById(R.id.search_activity_places).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(searchPoiFragment);
			}
		});
		findViewById(R.id.search_activity_addresses).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(addressSearchFragment);
			}
		});
	}

	void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.search_activity_container, fragment).commit();
	}

	/**
	 * A tapped result row: a category opens its map, a point or an address goes back to the caller.
	 */
	void onRowChosen(HashMap<String, String> row) {
		if (row.get("name") == null && row.get("map_id") != null) {
			new IntentChooser(this, "map", row.get("map_id"), row.get("map_name"));
			return;
		}
		String serverId = row.get("server_id");
		Intent data = new Intent();
		// a geocoder hit has no point: the map shows its address and place (MapActivity)
		if (serverId != null && !serverId.equals("")) {
			data.putExtra("search_server_id", serverId);
		}
		data.putExtra("name", row.get("name") != null ? row.get("name") : row.get("msa_address"));
		data.putExtra("latitude", row.get("latitude"));
		data.putExtra("longitude", row.get("longitude"));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Hides the keyboard when a search page is left.
	 */
	public void resetSearchView() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		locationProvider.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationProvider.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationProvider.stop();
	}

	@Override
	public void setActionBarTitle() {
	}
}
