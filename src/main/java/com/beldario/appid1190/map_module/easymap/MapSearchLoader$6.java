/*
 * Searches addresses for the query on a worker thread and appends each hit to the owner's items.
 * The owner's virtual table search is used when the address virtual table exists, otherwise the
 * owner's search without it. Then owner.onItemsLoaded(false) is called on the UI thread, also when
 * nothing was found.
 */
package com.beldario.appid1190.map_module.easymap;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.beldario.appid1190.database.AddressVirtualTable;
import com.beldario.appid1190.map_module.MapItem;

import java.util.HashMap;

class MapSearchLoader$6 extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final MapSearchLoader owner;

    final String query;

    MapSearchLoader$6(MapSearchLoader owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    protected SparseArray<HashMap<String, String>> loadAddresses(Void params[]) {
        AddressVirtualTable addressvirtualtable = new AddressVirtualTable(owner.activity, owner.activity.mainDbFileName);
        SparseArray<HashMap<String, String>> sparsearray;
        // Checked without creating the table; the table object is closed below in both branches.
        if (addressvirtualtable.isTableExistsWithoutCreating())
            sparsearray = owner.searchAddresses(query, addressvirtualtable);
        else
            sparsearray = owner.searchAddressesWithoutVirtualTable(query);
        addressvirtualtable.closeDatabase();
        return sparsearray;
    }

    protected void onAddressesLoaded(SparseArray<HashMap<String, String>> sparsearray) {
        // Appended to the owner's list without clearing it first.
        if (sparsearray != null && sparsearray.size() > 0) {
            for (int i = 0; i < sparsearray.size(); i++) {
                MapItem mapitem = new MapItem();
                HashMap<String, String> hashmap = sparsearray.get(i);
                // A missing or empty name falls back to the address text; for example name "" and
                // msa_address "Main St 5" give the name "Main St 5".
                if (hashmap.get("name") != null && !hashmap.get("name").equals(""))
                    mapitem.setName(hashmap.get("name"));
                else
                    mapitem.setName(hashmap.get("msa_address"));
                double latitude = 0.0D;
                try {
                    // Unparseable text gives 0.0.
                    latitude = Double.parseDouble(hashmap.get("latitude"));
                } catch (NumberFormatException exception) {
                    latitude = 0.0D;
                }
                mapitem.setLatitude(latitude);
                double longitude = 0.0D;
                try {
                    longitude = Double.parseDouble(hashmap.get("longitude"));
                } catch (NumberFormatException exception1) {
                    longitude = 0.0D;
                }
                mapitem.setLongitude(longitude);
                mapitem.setServerId(hashmap.get("server_id"));
                // The address field always comes from msa_address, even when a separate name was
                // used above.
                mapitem.setAddress(hashmap.get("msa_address"));
                owner.items.add(mapitem);
            }

        }
        owner.onItemsLoaded(false);
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        return loadAddresses(params);
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        onAddressesLoaded(result);
    }
}
