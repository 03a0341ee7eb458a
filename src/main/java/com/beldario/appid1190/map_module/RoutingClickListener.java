/*
 * Starts routing to the bound marker when its routing icon is pressed. If the offline routing data
 * folder for the current offline map is missing, it routes by car at once. Otherwise a dialog
 * offers foot or car; the choice is stored in selectedTransport and acted on by the confirm
 * listener.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;

import java.io.File;

class RoutingClickListener implements View.OnClickListener {

	final InfoWindowHelper infoWindow;
	final MyPreferencesManager preferences;
	/**
	 * Index of the chosen dialog item, 0 for foot and 1 for car. It starts at 0 to match the
	 * dialog's preselected item.
	 */
	int selectedTransport;

	RoutingClickListener(InfoWindowHelper infoWindowHelper,
			MyPreferencesManager myPreferencesManager) {
		this.infoWindow = infoWindowHelper;
		this.preferences = myPreferencesManager;
		selectedTransport=0;
	}

	@Override
	public void onClick(View v) {
		infoWindow.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "info window", "routing press", null).build());
		
		String mapName=preferences.loadStringPreferences("offline_map_name");
		// The folder is named after the map file without its .zip suffix: a map saved as city.zip
		// is looked up as city-gh/city-gh under external storage.
		mapName=mapName.replace(".zip", "");
		if (!new File(Environment.getExternalStorageDirectory(), "/mobotex/"+mapName+"-gh/"+mapName+"-gh/").exists()) {
			infoWindow.startRouting(preferences, "car");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(infoWindow.activity);
	 		
			builder.setSingleChoiceItems(
					new String[] {
							infoWindow.activity.getString(R.string.default_by_foot),
							infoWindow.activity.getString(R.string.default_by_car) 
							}, 0, new TransportChoiceListener(this));
	 		builder.setPositiveButton(infoWindow.activity.getString(R.string.default_ok),  new TransportConfirmListener(this));
	 		builder.setNegativeButton(infoWindow.activity.getString(R.string.default_cancel), new TransportCancelListener(this));
	 		builder.show();
		}
		
	}

}
