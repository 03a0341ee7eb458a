/*
 * Closes the info window's screen by finishing the whole activity rather than by hiding the panel.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final InfoWindowHelper owner;

	CloseClickListener(InfoWindowHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.finish();
	}

}
