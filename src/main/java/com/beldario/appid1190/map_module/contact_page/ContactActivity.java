package com.beldario.appid1190.map_module.contact_page;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Contact pages of all points of the map "url" (every point when no map is given), by name.
 */
public class ContactActivity extends ContactPageActivity {

	@Override
	protected SparseArray<HashMap<String, String>> loadMarkerRows() {
		String mapId = getIntent().getStringExtra("url");
		if (mapId != null && !mapId.equals("")) {
			return selectMainMarkers("map_id=?", new String[] { mapId }, "name");
		}
		return selectMainMarkers(null, null, "name");
	}
}
