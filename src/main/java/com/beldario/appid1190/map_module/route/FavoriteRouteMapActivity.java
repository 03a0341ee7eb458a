/*
 * Shows on a map and in a list the points the user marked as favorite, read from UserTable where
 * favorite is "1". getPointsData first reads a schema version from VersionTable and picks a column
 * list from it, then queries the favorites into the inherited mapPoints. Location handling matches
 * the attractions map: a fix builds a FavoriteRouteAdapter from dataSource.prepareRoutes, and
 * onResume rebuilds the routes with the stored location.
 */
package com.beldario.appid1190.map_module.route;

import android.location.Location;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.DbManager;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.database.VersionTable;
import com.beldario.appid1190.map_module.BaseMapActivity;
import com.beldario.appid1190.map_module.CircleSmallView;
import com.beldario.appid1190.map_module.CircleView;

import java.util.HashMap;

/**
 * Карта с избранными точками пользователя
 *
 */
public class FavoriteRouteMapActivity extends BaseMapActivity {
	final String TAG="FavoriteRouteMapAc-ty";
	public final String mode = "Editable";
	/**
	 * Null until onLocationReady finds at least one point; onResume skips the refresh while it is
	 * null.
	 */
	private FavoriteRouteAdapter adapter;
	private Location lastLocation;
	
	/**
	 * mapType is set in the constructor so the value is in place before any lifecycle callback
	 * runs.
	 */
	public FavoriteRouteMapActivity(){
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
		// With no favorites, no adapter is created and the buttons are left as they are.
		if(mapPoints!=null && mapPoints.size()>0){
			hideButtons();
			layoutRouteButton(1);
			adapter=new FavoriteRouteAdapter(this, dataSource.prepareRoutes(location, mapPoints), easyTracker);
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
	
	/**
	 * Загружаем избранные точки пользователя
	 */
	protected SparseArray<HashMap<String, String>> getPointsData() {
		int sqliteVersion=0;
		DbManager db=new VersionTable(this, mainDbFileName);
		// The version defaults to 0 when the table is missing or holds no rows.
		if(db.isTableExists()){
			String[] versionSelection={"sqlite"};
			SparseArray<HashMap<String,String>> versionData=db.select(versionSelection);
			if(versionData!=null && versionData.size()!=0){//Если не найдет номер версии, то считаем её равной 0
				// The stored "sqlite" value must parse as an integer, or Integer.valueOf throws
				// NumberFormatException.
				sqliteVersion=Integer.valueOf(versionData.get(0).get("sqlite"));
			}
		}
		db.closeDatabase();
		String[] columns;
		// Versions above 1 add author, website and rating columns to the list.
		if(sqliteVersion>1){
			columns=new String[] {"latitude" ,"longitude", "name", "icon_url", "server_id", "more_info_url", "favorite", "id", "map_id", "map_name", "descriptionAuthor", "website", "ratingPlus", "ratingMinus", "author"};
		}else{
			columns=new String[] {"latitude" ,"longitude", "name", "icon_url", "server_id", "more_info_url", "favorite", "id", "map_id", "map_name"};
		}
		db=new UserTable(this);
		// Favorites are matched on the string "1" and ordered by id.
		mapPoints = db.select(
				new String[] { "latitude", "longitude", "name", "icon_url",
						"server_id", "more_info_url", "favorite",
						"id", "map_id", "map_name" }, "favorite=?",
				new String[] { "1"}, null, null, "id", null);
		db.closeDatabase();
		return mapPoints;
	}
	
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		if(adapter!=null)
			adapter.setRoutes(dataSource.prepareRoutes(lastLocation, mapPoints));
	}
	
	@Override
	public void setActionBarTitle() {
		// The default favorites title is set only when the intent carries no title.
		if(getIntent().getStringExtra("title")==null){
			android.support.v7.app.ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setTitle(getString(R.string.default_favorite));
			}
		}
		
	}

	
}
