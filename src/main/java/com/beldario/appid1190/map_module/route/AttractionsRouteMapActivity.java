/*
 * Shows the markers of one map as an editable list and map, with an optional name search.
 * getPointsData looks up the map_id for the intent's type_id through MapList, then loads that
 * map's markers from MarkersTable into the inherited mapPoints. When a location fix arrives,
 * onLocationReady builds a FavoriteRouteAdapter from dataSource.prepareRoutes over that location
 * and the loaded points. onResume rebuilds the routes from the stored location. Marker taps and
 * map resets go to mapController when it exists.
 */
package com.beldario.appid1190.map_module.route;

import android.annotation.SuppressLint;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.map_module.BaseMapActivity;
import com.beldario.appid1190.map_module.CircleSmallView;
import com.beldario.appid1190.map_module.CircleView;

import java.util.HashMap;

public class AttractionsRouteMapActivity extends BaseMapActivity{

	final String TAG="AttractionsRouteMapA";
	public final String mode = "Editable";
	public final boolean enabled=true;
	/**
	 * Stays null until onLocationReady sees at least one point, so getListAdapter and onResume
	 * must both tolerate null.
	 */
	public FavoriteRouteAdapter adapter;
	/**
	 * Kept so onResume can recompute routes without waiting for a new fix.
	 */
	private Location lastLocation;
	/**
	 * A non-null, non-empty value makes getPointsData filter markers by name and show the query
	 * bar.
	 */
	public String searchQuery=null;
	
	/**
	 * mapType is set in the constructor so the value is in place before any lifecycle callback
	 * runs.
	 */
	public AttractionsRouteMapActivity(){
		mapType="Editable";
	}
	
	@Override
	protected BaseAdapter getListAdapter() {
		return adapter;
	}
	
	@Override
	protected void onLocationReady(Location location, CircleView cvAccuracy,
			CircleSmallView cvSmall) {
		lastLocation=location;
		Log.d(TAG, "data.size()= "+ mapPoints.size());
		// The adapter is built only when points exist; with an empty result the previous adapter,
		// if any, stays in place.
		if(mapPoints!=null && mapPoints.size()>0){
			hideButtons();
			layoutRouteButton(1);
			adapter=new FavoriteRouteAdapter(this, dataSource.prepareRoutes(location, mapPoints), easyTracker);
			// listView may not exist yet; the adapter is still stored and returned later through
			// getListAdapter.
			if(listView!=null)
				listView.setAdapter(adapter);
			
		}
		
	}

	@Override
	protected void showMarkerInfo(HashMap<String, String> marker, RelativeLayout layout, View view, GoogleMap map) {
		
		if(mapController!=null)
			mapController.showMarker(marker);
	}

	@Override
	protected void initMapView() {
		if(mapController!=null)
			mapController.reset();
		
	}
	
	
	
	@SuppressLint("DefaultLocale")
	
	/**
	 * Загружаем данные точек с данными поиска если он производится
	 */
	@Override
	protected SparseArray<HashMap<String, String>> getPointsData() {
		boolean search=false;
		// An empty string counts as no search. The query bar is filled and shown only when both of
		// its views exist.
		if(searchQuery!=null && !searchQuery.equals("")){
			if(textQuery!=null && textQueryLayout!=null){
				textQuery.setText(searchQuery);
				textQueryLayout.setVisibility(View.VISIBLE);
				textQueryLayout.bringToFront();
			}
			search=true;
		}else{
			if(textQueryLayout!=null)
				textQueryLayout.setVisibility(View.GONE);
		}
		// The launching intent's type_id selects the map, and only the first matching row's map_id
		// is used.
		String typeId = this.getIntent().getStringExtra("type_id");
		MapList db=new MapList(this, mainDbFileName);
		SparseArray<HashMap<String,String>> mapPointer=db.select(new String[] { "map_id"}, "type_id=?",new String[] { typeId });
		db.closeDatabase();
		String mapId;
		// With no matching map, mapId becomes empty and is still bound as the query argument.
		if(mapPointer.size()>0)
			mapId=mapPointer.get(0).get("map_id");
		else
			mapId="";
		
		MarkersTable table = new MarkersTable(this,mainDbFileName);
		
		// A search binds two LIKE patterns: the query as typed and the query with its first letter
		// upper-cased. For example, "park" gives "%park%" and "%Park%". The non-empty check above
		// guarantees substring(0, 1) has a character to read. Both queries sort by id.
		String[] columns = {"latitude" ,"longitude", "name", "icon_url", "server_id", "more_info_url", "favorite", "id", "map_id", "map_name"};

		//Ищем по запросу как есть и по запросу с заглавной первой буквой
		if(search)
			mapPoints = table.select(columns,
					"map_id=? AND (name LIKE ? OR name LIKE ?)",
					new String[] { mapId,"%" + searchQuery + "%","%" + searchQuery.substring(0, 1).toUpperCase() + searchQuery.substring(1) + "%"}, null,
					null, "id", null);
		else
			mapPoints = table.select(columns,
					"map_id=?", new String[] { mapId }, null, null, "id", null);

		// The rows are already held in mapPoints, so the table can be closed before returning.
		table.closeDatabase();
		return mapPoints;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_listview, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.map_favorite_list_action_bar_search: {
			// The search action opens the base class's text input dialog; every other item falls
			// through to the superclass.
			super.showTextInputDialog();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Routes are refreshed with the last known location and the current points, but only once
		// an adapter exists.
		if(adapter!=null)
			adapter.setRoutes(dataSource.prepareRoutes(lastLocation, mapPoints));
	}
	
	@Override
	public void setActionBarTitle() {
		// The default favorites title is applied only when the intent supplies no title of its
		// own.
		if(getIntent().getStringExtra("title")==null){
			android.support.v7.app.ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setTitle(getString(R.string.default_favorite));
			}
		}
		
	}

	
}
