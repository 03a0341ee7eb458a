/*
 * Handles the add button of a marker's info window. It first asks the activity to save its map
 * trigger, then looks up route points whose server_id matches the bound marker. A point not yet in
 * any route ends the activity with RESULT_OK, carrying the point's coordinates as floats and its
 * server id as extras. A point already in a route only gets a dialog saying so, whose OK button
 * does nothing.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;

import java.util.HashMap;

class AddToRouteClickListener implements View.OnClickListener {

	final InfoWindowHelper owner;

	AddToRouteClickListener(InfoWindowHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.saveMapTriggerForRoute();
		
		RoutePointsTable routePointsTable=new RoutePointsTable(owner.activity);
		// Only the number of rows matters here; the selected id column is never read.
		SparseArray<HashMap<String, String>> routeResult=routePointsTable.select(new String[] {"id"}, "server_id=?", new String[] {owner.markerData.get("server_id")});
		routePointsTable.closeDatabase();
		
		if (routeResult.size()==0) {
			Intent intent = new Intent();	
			intent.putExtra("latitude", Float.valueOf(owner.markerData.get("latitude")));
			intent.putExtra("longitude", Float.valueOf(owner.markerData.get("longitude")));
			intent.putExtra("search_server_id", owner.markerData.get("server_id"));
			owner.activity.setResult(Activity.RESULT_OK, intent);
			owner.activity.finish();
		} else {
			AlertDialog.Builder builder=new AlertDialog.Builder(owner.activity);
			builder.setMessage(owner.activity.getString(R.string.point_already_added_to_route));
			
			builder.setPositiveButton(owner.activity.getString(R.string.default_ok), new NoOpDialogListener(this));
			AlertDialog alert=builder.create();
			
			alert.show();
		}
	}

}
