/*
 * A long press on a route stop asks for confirmation before removal. OK hands over to
 * ConfirmRemoveListener, which reads this listener's index, view and map, while Cancel does
 * nothing.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.R;

class RemoveStopLongClickListener implements View.OnLongClickListener {

	final InfoWindowHelper infoWindow;
	final int index;
	final View view;
	final GoogleMap map;

	RemoveStopLongClickListener(InfoWindowHelper infoWindowHelper,
			int order, View currentView, GoogleMap onlineMap) {
		this.infoWindow=infoWindowHelper;
		this.index=order;
		this.view=currentView;
		this.map=onlineMap;
	}

	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(infoWindow.activity);
        builder.setMessage(infoWindow.activity.getString(R.string.default_delete)+"?");
        builder.setPositiveButton(infoWindow.activity.getString(R.string.default_ok), new ConfirmRemoveListener(this));
        builder.setNegativeButton(infoWindow.activity.getString(R.string.default_cancel), new CancelRemoveListener(this));
        builder.show();
		// Returning true consumes the long press, so the plain click listener on the same view
		// does not also open the contact page.
		return true;
	}
	
}
