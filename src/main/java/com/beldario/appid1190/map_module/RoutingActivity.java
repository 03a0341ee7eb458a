package com.beldario.appid1190.map_module;

import android.os.Bundle;

/**
 * Choice of a routing destination: the search screen in "routing" mode, where the points are
 * listed at once; the chosen point goes back to the caller like a search result.
 */
public class RoutingActivity extends SearchActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		searchMode = "routing";
		super.onCreate(savedInstanceState);
	}
}
