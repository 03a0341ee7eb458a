/*
 * Background task that loads addresses and shows them in the fragment's results list with
 * distances from the last known location. onPreExecute hides the hint and shows the loader.
 * doInBackground then reads the address virtual table if it already exists, or takes the
 * fragment's default list otherwise. Back on the UI thread, onPostExecute hides the loader and
 * chooses an adapter by looking at the first row.
 */
package com.beldario.appid1190.map_module;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.beldario.appid1190.database.AddressVirtualTable;
import com.beldario.appid1190.helper.MyPreferencesManager;

import java.util.HashMap;

class AddressLoadTask extends AsyncTask <Void, Void,
		SparseArray<HashMap<String, String>>> {
    
    final AddressSearchFragment fragment;
    
	AddressLoadTask(AddressSearchFragment fragment) {
		this.fragment = fragment;
	}
    
	protected SparseArray<HashMap<String, String>> loadAddresses(Void... v) {     
		SparseArray<HashMap<String, String>> list = null; 
		
		AddressVirtualTable addressesTable = new AddressVirtualTable(fragment.activity, fragment.activity.mainDbFileName);
		// When the table is absent, the fragment's default list is used instead of table rows.
		if(addressesTable.isTableExistsWithoutCreating()) {
			list = AddressSearchFragment.readAddressesFromTable(fragment, addressesTable);
		} else {
			list = fragment.getDefaultList();
		}
		// The database is closed on both paths before the list is returned.
		addressesTable.closeDatabase();
		
		return list;
    }
    
    protected void showAddresses(SparseArray<HashMap<String, String>> result) {
    	fragment.loader.setVisibility(View.GONE);
    	
    	MyPreferencesManager preferencesManager = new MyPreferencesManager(fragment.activity);
		MarkerDistanceCalculator distanceCalculator =
				new MarkerDistanceCalculator(preferencesManager);
		
		// A null or empty result skips the adapters and shows the fragment's no-results state.
		if(result != null && result.size() > 0) {
			// Only the first row decides the adapter for the whole list. If it has an msa_address
			// value, every row goes to AddressResultsAdapter; otherwise every row goes to
			// AddressListAdapter.
			String address = result.get(0).get("msa_address");
			if(address != null) {
				Log.d("AddressSearchFragment", "result.size() = " + result.size());
				AddressResultsAdapter adapter = 
	       			new AddressResultsAdapter(fragment.activity,
	       					distanceCalculator.calculateDistances(
									fragment.activity.locationProvider.getLastLocation(),
									result));
		
				fragment.resultsList.setAdapter(adapter);
			} else {
				AddressListAdapter adapter = 
	       			new AddressListAdapter(fragment.activity,
	       					distanceCalculator.calculateDistances(
									fragment.activity.locationProvider.getLastLocation(),
									result));
		
				fragment.resultsList.setAdapter(adapter);
			}
		} else {
			fragment.showNoResults();
		}
	}
	
	@Override
	protected void onPreExecute() {
		if(fragment.hintView != null) {
			fragment.hintView.setVisibility(View.GONE);
		}
		fragment.loader.setVisibility(View.VISIBLE);
    }

	@Override
	protected SparseArray<HashMap<String, String>> doInBackground(Void... param) {
        return loadAddresses(param);
    }

	@Override
	protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
		showAddresses(result);
    }
}
