package com.beldario.appid1190.map_module;

import android.view.View;

import java.util.HashMap;

/**
 * Tap on a row of the search screen lists: hands the row to SearchActivity.onRowChosen.
 */
class SearchRowClickListener implements View.OnClickListener {
	final SearchActivity activity;
	final HashMap<String, String> row;

	SearchRowClickListener(SearchActivity activity, HashMap<String, String> row) {
		this.activity = activity;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		activity.onRowChosen(row);
	}
}
