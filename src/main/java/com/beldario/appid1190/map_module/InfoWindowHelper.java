/*
 * Builds and drives the bottom info panel that a map screen shows for a tapped marker or route
 * stop. The constructor inflates one of three layouts by activity type and adds it hidden;
 * showMarker, bindMapInfo and showMarkerInfo each fill their layout and make it visible. Every
 * bind replaces markerData, which the separate listener classes read at click time, so they act on
 * the most recently bound marker. For route days, routeStack holds stop ids in route order; the
 * move and remove listeners edit it and saveRouteOrder writes each position back as my_order
 * before refreshing the maps. startRouting switches to the offline map and hands it the transport
 * type and a zoom.
 */
package com.beldario.appid1190.map_module;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.map_module.route.AttractionsRouteMapActivity;
import com.beldario.appid1190.map_module.route.FavoriteRouteMapActivity;
import com.beldario.appid1190.map_module.route.RouteMapActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.mapsforge.map.android.view.MapView;

public class InfoWindowHelper {
	/**
	 * Log tag, also used by the listener classes.
	 */
	final String TAG="InfoWindowHelper";
	/**
	 * Stops of the current route day, keyed by position 0 to size-1. Only showMarkerInfo sets it.
	 */
	private SparseArray<HashMap<String, String>> routeDays;
	/**
	 * Host map screen; listeners use it for dialogs, results and finishing, and it supplies the
	 * map fragments and the points data.
	 */
	BaseMapActivity activity;
	public View infoWindowView;
	/**
	 * Marker bound last by any show or bind method; listeners read it when clicked instead of
	 * keeping their own copy.
	 */
	HashMap<String, String> markerData;
	com.google.analytics.tracking.android.EasyTracker tracker;
	/**
	 * Last known position. It stays 0 until startRouting reads a fix and keeps the previous fix
	 * when the tracker later has none; RouteRetryThread zooms from it.
	 */
	LocationTracker locationTracker;
	double myLatitude=0;
	double myLongitude=0;
	/**
	 * Ids of the current route day's stops in route order; an id's array index becomes its
	 * my_order when saved.
	 */
	String[] routeStack;
	
	public InfoWindowHelper(BaseMapActivity activity, RelativeLayout mainLayout, LocationTracker locationTracker) {
		this.activity=activity;
		this.locationTracker=locationTracker;
		
		LayoutInflater inflater=(LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each bind method looks up views by the ids of one of these layouts, so the method used
		// must match the layout picked here.
		if (this.activity instanceof RouteMapActivity) {
			infoWindowView=inflater.inflate(R.layout.route_day_item_infowindow, null);
		} else if (this.activity instanceof FavoriteRouteMapActivity || this.activity instanceof AttractionsRouteMapActivity) {
			infoWindowView=inflater.inflate(R.layout.favorite_route_infowindow, null);
		} else {
			infoWindowView=inflater.inflate(R.layout.infowindow, null);
		}
		
		tracker=com.google.analytics.tracking.android.EasyTracker.getInstance(this.activity);
		// Full width, pinned to the bottom of the parent layout.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if (this.activity instanceof EasyMapActivity) {
			String admobNumber = this.activity.myPreferencesManager
					.loadStringPreferences("admob_number_banner");
			// On the easy map, with ads enabled and a non-empty banner number preference, the
			// panel's bottom margin is raised by 50 dp.
			if (this.activity.isAdsEnabled() && !admobNumber.equals("")) {
				Helper helper=new Helper(this.activity);
				int margin=(int) helper.dipToPixel(50);
				params.setMargins(0, 0, 0, margin);
			}
		}
		
		// The view is added hidden. show makes it visible once a marker is bound.
		mainLayout.addView(infoWindowView, params);
		infoWindowView.setVisibility(View.GONE);
	}

	
	/** Refresh offline or online map (or both) */
	private void refreshMapViews(View currentView, GoogleMap onlineMap) {
		activity.getPointsData();
		// Which offline refresh runs depends on the view's type: a mapsforge MapView refreshes the
		// offline map's markers, an osmdroid MapView the detail fragment, and a null view skips
		// both. The online map is checked separately, so one call can refresh both kinds.
		if (currentView != null) {
			if (currentView instanceof MapView) {
				if (activity.offlineMapFragment != null) {
					activity.offlineMapFragment.refreshMarkers();	
				}
			}
			if (currentView instanceof org.osmdroid.views.MapView) {
				if (activity.offlineMapDetailFragment != null) {
					activity.offlineMapDetailFragment.refreshDetail();
				}
			}
		}
		if (onlineMap != null) {
			if (activity.onlineMapFragment != null) {
				activity.onlineMapFragment.refresh();
			}
		}
		
	}
	
	
	/** Update database to set sort order for every point in route */
	void saveRouteOrder(View view, GoogleMap onlineMap) {
		RoutePointsTable routePointsTable=new RoutePointsTable(activity);
		// Each stop's position in routeStack is written as its my_order. Example: stack [7, 3, 9]
		// sets id 7 to 0, id 3 to 1 and id 9 to 2.
		for (int i=0; i<routeStack.length; i++) {
			ContentValues newValues=new ContentValues();
			newValues.put("my_order", i);
			Log.d(TAG, "new stack= "+routeStack[i]);
			routePointsTable.update(newValues, "id=?", new String[] {routeStack[i]});
		}
		routePointsTable.closeDatabase();
		refreshMapViews(view, onlineMap);
	}
	
	
	/** Display route on map */
	void startRouting(MyPreferencesManager myPreferencesManager, String transportType) {
		Log.d(TAG, "myLocationManager= "+locationTracker);
		Log.d(TAG, "myLocationManager.getLocation()= "+(locationTracker!=null ? locationTracker.getLocation() : null));
		
		// A current fix replaces the stored position; without one, the previous position or 0 is
		// kept.
		if (locationTracker!=null && locationTracker.getLocation()!=null) {
			Log.d(TAG, "Получим текущие координаты");
			myLatitude=locationTracker.getLocation().getLatitude();
			myLongitude=locationTracker.getLocation().getLongitude();
		}
		
		// Either coordinate being exactly 0 counts as no position: only a toast appears and the
		// map is not switched. The routing setup below still runs whenever the offline fragment
		// exists.
		if (myLatitude==0 || myLongitude==0) {
			Toast.makeText(activity, activity.getString(R.string.map_my_position_not_found), Toast.LENGTH_SHORT).show();
		} else {
			// From the online map, the offline tab is highlighted, the trigger becomes offline_map
			// and map_setting_type_user is saved as 2 before the fragment is shown. When already
			// on the offline map, this happens only for offline map type 1.
			if (activity.mapTrigger.equals("online_map")) {
				activity.highlightOfflineTab();
				activity.mapTrigger="offline_map";
				myPreferencesManager.saveIntPreferences("map_setting_type_user", 2);
				activity.showCurrentFragment();
			} else {
				if (activity.getOfflineMapType()==1) {
					myPreferencesManager.saveIntPreferences("map_setting_type_user", 2);
					activity.showCurrentFragment();
				}
			}
		}

		if (activity.offlineMapFragment != null) {
			activity.offlineMapFragment.setRoutingType(transportType);
			// The thread polls once a second, at most six times, for the offline map to be ready,
			// then zooms to the bounds spanning the stored position and the bound marker.
			new RouteRetryThread(this).start();
		}
		
	}
	
	
	/** Routes to the point as its info window's routing icon does (the easy map's route button) */
	public void routeTo(HashMap<String, String> markerData) {
		this.markerData=markerData;
		// markerData must be set first because the listener reads it; onClick ignores its view
		// argument, so null is passed.
		new RoutingClickListener(this, new MyPreferencesManager(activity)).onClick(null);
	}
	
	
	/** Delete point from route */
	void removeFromRoute(String serverId) {
		RoutePointsTable routePointsTable=new RoutePointsTable(activity);
		// The argument is matched against the id column, so callers pass a route point's id, as
		// ConfirmRemoveListener does with a routeStack entry.
		routePointsTable.delete("id=?", new String[] {serverId});
		routePointsTable.closeDatabase();
	}

	
	final void collectStackIds() {
		// Entries are read by position, so routeDays' keys must run from 0 to size-1; the ids land
		// in routeStack in that key order.
		routeStack=new String[routeDays.size()];
		for (int i=0; i<routeDays.size(); i++) {
			HashMap<String, String> values=routeDays.get(i);
			Log.d(TAG, "stack= "+values.get("id"));
			Log.d(TAG, "my_order= "+values.get("my_order"));
			routeStack[i]=values.get("id");
		}
	}
	
	
	public void reset() {
		Log.d(TAG, "Info window status = "+infoWindowView);
		if (infoWindowView!=null) {
			infoWindowView.setVisibility(View.GONE);
		}
	}
	
	
	/** Fill infowindow with info and bind views to event logic */
	public void showMarker(HashMap<String, String> markerData) {
		this.markerData=markerData;
		show();
		int color=new ColorsManager(activity).getTitleColor();
		
		tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "info window", "loads", null).build());
		
        ImageView icon=(ImageView) infoWindowView.findViewById(R.id.favorite_route_infowindow_icon);
		TextView title=(TextView) infoWindowView.findViewById(R.id.favorite_route_infowindow_title);
		TextView address=(TextView) infoWindowView.findViewById(R.id.favorite_route_infowindow_address);
		TextView routeInfo=(TextView) infoWindowView.findViewById(R.id.favorite_route_infowindow_routeinfo);
		Button button=(Button) infoWindowView.findViewById(R.id.favorite_route_infowindow_add);
		// The add button gets the title color; it turns light grey below when the marker is
		// already in a route.
		button.setBackgroundColor(color);
		
		RoutePointsTable routePointsTable=new RoutePointsTable(activity);
		// Finds this marker's route point by server_id to learn which route holds it; only the
		// first match is used.
		SparseArray<HashMap<String, String>> routeResult=routePointsTable.select(new String[] {"map_id"}, "server_id=?", new String[] {this.markerData.get("server_id")});
		routePointsTable.closeDatabase();
		
		RouteTable routeTable=new RouteTable(activity);
		SparseArray<HashMap<String, String>> routesList;
		if (routeResult.size()>0) {
			// Route tables past version 1 also filter by the app id from Settings.
			if (routeTable.getVersion()>1) {
				routesList=routeTable.select(new String[] {"name"}, "id=? AND app_id=?", new String[] {routeResult.get(0).get("map_id"), new Settings().getAppId(this.activity)});
			} else {
				routesList=routeTable.select(new String[] {"name"}, "id=?", new String[] {routeResult.get(0).get("map_id")});
			}
			Log.d(TAG, "routesList= "+routesList);
			// The table is closed on both branches: here after the select, and below before the
			// fallback text.
			routeTable.closeDatabase();
			// A found route shows its name both in the info line and on the grey button.
			if (routesList.size()>0) {
				routeInfo.setText(routesList.get(0).get("name"));
				button.setBackgroundColor(Color.LTGRAY);
				button.setText(routesList.get(0).get("name"));
			} else {
				// Its route is not found: shown as not in any route, not as the last bound point.
				routeInfo.setText("");
				button.setText(activity.getString(R.string.default_add));
			}
		} else {
			routeTable.closeDatabase();
			routeInfo.setText("");
			button.setText(activity.getString(R.string.default_add));
		} 
		// The listener is set whatever the button shows; AddToRouteClickListener repeats the
		// lookup and shows a dialog for a point already in a route.
		button.setOnClickListener(new AddToRouteClickListener(this));

		
		button=(Button) infoWindowView.findViewById(R.id.favorite_route_infowindow_cancel);
		button.setBackgroundColor(color);
		button.setOnClickListener(new CloseClickListener(this));
		
		// The placeholder drawable is loaded when there is no icon url, so a reused view does not
		// keep the previous marker's image.
		String iconUrl=this.markerData.get("icon_url");
		if (iconUrl==null || iconUrl.equals("")) {
			com.squareup.picasso.Picasso.with(activity)
			.load(R.drawable.ic_noimage_small)
			.into(icon);
    	} else {
    		com.squareup.picasso.Picasso.with(activity)
    		.load(this.markerData.get("icon_url"))
    		.into(icon);
    	}
		
		// A marker without a name leaves the previous title in place.
		String markerName=this.markerData.get("name");
		if (markerName!=null) {
			title.setText(markerName);
		}
		// Coordinates are shown as their stored strings; a missing one prints as null.
		address.setText(String.valueOf(this.markerData.get("latitude"))+", "+String.valueOf(this.markerData.get("longitude")));
	}


	/** Fill infowindow with info and bind views to event logic */
	public void bindMapInfo(HashMap<String, String> markerData,
			RelativeLayout layout, View currentView, GoogleMap onlineMap) {
		
		this.markerData=markerData;
		show();
		
		tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "info window", "loads", null).build());
		
		MyPreferencesManager myPreferencesManager=new MyPreferencesManager(activity);
		ImageView icon=(ImageView) infoWindowView.findViewById(R.id.map_list_icon);
		LinearLayout control=(LinearLayout) infoWindowView.findViewById(R.id.infowindow_control);
		TextView title=(TextView) infoWindowView.findViewById(R.id.map_list_title);
		TextView address=(TextView) infoWindowView.findViewById(R.id.map_list_address);
		ImageView favorite=(ImageView) infoWindowView.findViewById(R.id.map_list_favorite);
		ImageView share=(ImageView) infoWindowView.findViewById(R.id.map_list_share);
		ImageView routing=(ImageView) infoWindowView.findViewById(R.id.map_list_routing);
		RelativeLayout itemLayout=(RelativeLayout) infoWindowView.findViewById(R.id.map_list_item_layout);
		itemLayout.setOnClickListener(new OpenDetailsClickListener(this));
		LinearLayout controlSeparator=(LinearLayout) infoWindowView.findViewById(R.id.infowindow_separator);
		
		// The favourite route map hides the control row and its separator; the other maps show
		// both.
		if (activity instanceof FavoriteRouteMapActivity) {
			control.setVisibility(View.GONE);
			controlSeparator.setVisibility(View.GONE);
		} else {
			control.setVisibility(View.VISIBLE);
			controlSeparator.setVisibility(View.VISIBLE);
		}
		
		String serverId=this.markerData.get("server_id");
		FavoriteHelper favoriteHelper=new FavoriteHelper(activity);
		// FavoriteHelper sets the favourite icon for this server_id and binds its toggle, passing
		// the current view and online map through.
		favoriteHelper.refreshButtonIcons(serverId, favorite, null, null);
		favoriteHelper.bindContactFavoriteButton(favorite, this.markerData, currentView, onlineMap);
		
		String distanceText=new MarkerDistanceCalculator().getDistanceText(activity, serverId);
		
        TextView badge=(TextView) infoWindowView.findViewById(R.id.map_list_type);
        // The distance text appears only if the layout contains the badge view.
        if (badge!=null) {
        	badge.setText(distanceText);
        }
		
        share.setOnClickListener(new ShareClickListener(this));
        
		// A new RoutingClickListener is made on each bind, so each starts with foot selected.
		routing.setOnClickListener(new RoutingClickListener(this, myPreferencesManager));
		
		
		String iconUrl=this.markerData.get("icon_url");
		if (iconUrl==null || iconUrl.equals("")) {
			com.squareup.picasso.Picasso.with(activity)
			.load(R.drawable.ic_noimage_small)
			.into(icon);
    	} else {
    		com.squareup.picasso.Picasso.with(activity)
    		.load(this.markerData.get("icon_url"))
    		.into(icon);
    	}
		
		
		
		String markerName=this.markerData.get("name");
		if (markerName!=null) {
			title.setText(markerName);
		}
		address.setText(String.valueOf(this.markerData.get("latitude"))+", "+String.valueOf(this.markerData.get("longitude")));
	}


	/** Fill infowindow with info and bind views to event logic */
	public void showMarkerInfo(final HashMap<String, String> infoWindowData,
			final RelativeLayout mLayout, final View currentView, final GoogleMap onlineMap,
			final SparseArray<HashMap<String, String>> routeDays) {
		// routeDays must be stored and collectStackIds run before the move and remove listeners
		// are created, since they index routeStack by this stop's order.
		markerData=infoWindowData;
		this.routeDays=routeDays;
		collectStackIds();
		show();
		
		// my_order is required, and a missing or non-numeric value throws here. It is the stop's
		// 0-based position and matches its index in routeStack.
		final int order=Integer.parseInt(markerData.get("my_order"));
		
		LinearLayout fromTo=(LinearLayout) infoWindowView.findViewById(R.id.route_day_from_to);
		
		ImageView icon=(ImageView) infoWindowView.findViewById(R.id.route_day_icon);
		String url=markerData.get("icon_url");
		if (url!=null && !url.equals("")) {
			icon.setVisibility(View.VISIBLE);
			com.squareup.picasso.Picasso.with(activity)
			.load(url)
			.placeholder(R.drawable.ic_noimage_small)
			.into(icon);
		} else {
			icon.setVisibility(View.GONE);
		}
		
		LinearLayout orderMain=(LinearLayout) infoWindowView.findViewById(R.id.route_day_order_main);
		ImageView orderUp=(ImageView) infoWindowView.findViewById(R.id.route_day_order_up);
		// INVISIBLE rather than GONE keeps the arrow's space, so the row does not shift between
		// first, middle and last stops.
		if (order==0) {
			orderUp.setVisibility(View.INVISIBLE);
		} else {
			orderUp.setVisibility(View.VISIBLE);
		}
		orderUp.setOnClickListener(new MoveUpClickListener(this, order, currentView, onlineMap));
		
		ImageView orderDown=(ImageView) infoWindowView.findViewById(R.id.route_day_order_down);
		// The last stop, at order size-1, has no down arrow.
		if (order+1==this.routeDays.size()) {
			orderDown.setVisibility(View.INVISIBLE);
		} else {
			orderDown.setVisibility(View.VISIBLE);
		}
		orderDown.setOnClickListener(new MoveDownClickListener(this, order, currentView, onlineMap));
		orderMain.setOnClickListener(new ContactClickListener(this));
		// A long press removes the stop after confirmation, while a plain press on the same view
		// opens the contact page.
		orderMain.setOnLongClickListener(new RemoveStopLongClickListener(this, order, currentView, onlineMap));
		
		TextView dayOrder=(TextView) infoWindowView.findViewById(R.id.route_day_order);
		TextView dayName=(TextView) infoWindowView.findViewById(R.id.route_day_name);
		TextView dayFrom=(TextView) infoWindowView.findViewById(R.id.route_day_from);
		TextView dayTo=(TextView) infoWindowView.findViewById(R.id.route_day_to);
		TextView dayDistance=(TextView) infoWindowView.findViewById(R.id.route_day_distance);
		
		// Positions are shown 1-based. Example: order 2 shows as stop 3, with the leg from 3 to 4.
		dayOrder.setText((order+1)+"");
		dayName.setText(markerData.get("name"));
		dayFrom.setText((order+1)+"");
		dayTo.setText((order+2)+"");
		
		// A missing or unparsable distance falls back to 0.
		double distance=0D;
		try {
			distance=Double.parseDouble(markerData.get("distance"));
		} catch (Exception e) {
			distance=0D;
		}
		// At most two decimals with trailing zeros dropped: 1234.567 gives 1234.57 and 12.0 gives
		// 12, using the locale's decimal separator.
		String sdistance=new DecimalFormat("#.##").format(distance);
		
		// Only a stop with a following stop shows the leg and its distance; for the last stop the
		// leg is hidden and the text cleared.
		if (order+1<routeDays.size()) {
			fromTo.setVisibility(View.VISIBLE);
			dayDistance.setText(sdistance+" m.");
		} else {
			fromTo.setVisibility(View.GONE);
			dayDistance.setText("");
		}
		
	}

	
	/**
	 * A favourite was removed elsewhere (contact dialog): points, list and maps are reloaded.
	 */
	public void updateFavorites() {
		activity.refreshViews();
	}

	
	public void show() {
		if (infoWindowView!=null) {
			infoWindowView.setVisibility(View.VISIBLE);
		}
	}
	
}
