package com.beldario.appid1190.map_module;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Result list of AddressSearchFragment: shows geocoder hits and clears the list.
 */
class AddressSearchHelper {
	final AddressSearchFragment fragment;

	AddressSearchHelper(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}

	void clearResults() {
		fragment.resultsList.setAdapter(null);
	}

	void showAddresses(ArrayList<AddressResult> results) {
		SparseArray<HashMap<String, String>> rows = new SparseArray<HashMap<String, String>>();
		for (int i = 0; i < results.size(); i++) {
			AddressResult result = results.get(i);
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("msa_address", result.getAddress());
			row.put("latitude", String.valueOf(result.getLatitude()));
			row.put("longitude", String.valueOf(result.getLongitude()));
			rows.put(i, row);
		}
		fragment.hintView.setVisibility(View.GONE);
		fragment.resultsList.setAdapter(new AddressResultsAdapter(fragment.activity, fragment.withDistances(rows)));
	}
}
