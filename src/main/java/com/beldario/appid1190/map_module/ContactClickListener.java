/*
 * Opens the contact page activity for the bound marker, passing its id parsed as an integer and
 * its map_id as a string; a missing or non-numeric id makes the parse throw.
 */
package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.view.View;

import com.beldario.appid1190.map_module.contact_page.RouteContactActivity;

class ContactClickListener implements View.OnClickListener {

	final InfoWindowHelper owner;

	ContactClickListener(InfoWindowHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(owner.activity, RouteContactActivity.class);
		intent.putExtra("id", Integer.valueOf(owner.markerData.get("id")));
		intent.putExtra("map_id", owner.markerData.get("map_id"));
		owner.activity.startActivity(intent);
	}
	
}
