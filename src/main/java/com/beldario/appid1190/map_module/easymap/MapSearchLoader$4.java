/*
 * Searches the map list by name on a worker thread and appends at most two matches to the owner's
 * items. Each match becomes an item with only its map id and name set. owner.onMapSearchFinished
 * is then called with the query whether or not anything matched.
 */
package com.beldario.appid1190.map_module.easymap;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.map_module.MapItem;

import java.util.HashMap;

class MapSearchLoader$4 extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final MapSearchLoader owner;

    final String query;

    MapSearchLoader$4(MapSearchLoader owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    protected SparseArray<HashMap<String, String>> searchMapsByName(Void params[]) {
        String capitalized;
        // Also match the query with a capitalized first letter
        if (!query.equals("")) {
            // For example "park" becomes "Park"; a one-letter query works because substring(1) is
            // empty.
            capitalized = query.substring(0, 1).toUpperCase() + query.substring(1);
        } else {
            capitalized = "";
        }
        // Stays empty when the map table doesn't exist.
        SparseArray<HashMap<String, String>> sparsearray = new SparseArray<HashMap<String, String>>();
        MapList maplist = new MapList(owner.activity, owner.activity.mainDbFileName);
        // An empty query gives the pattern "%%" twice, which LIKE matches against any non-null
        // name.
        if (maplist.isTableExists())
            sparsearray = maplist.select(new String[]{
                "map_name", "map_id"
            }, "map_name LIKE ? OR map_name LIKE ?", new String[]{
                "%" + capitalized + "%", "%" + query + "%"
            }, null, null, null, "2");
        maplist.closeDatabase();
        return sparsearray;
    }

    protected void onMapsLoaded(SparseArray<HashMap<String, String>> sparsearray) {
        // Items are appended, not cleared, so they follow whatever the owner's list already holds.
        if (sparsearray != null && sparsearray.size() > 0) {
            for (int i = 0; i < sparsearray.size(); i++) {
                MapItem mapitem = new MapItem();
                HashMap<String, String> hashmap = sparsearray.get(i);
                mapitem.setMapId(hashmap.get("map_id"));
                mapitem.setName(hashmap.get("map_name"));
                owner.items.add(mapitem);
            }

        }
        owner.onMapSearchFinished(query);
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        return searchMapsByName(params);
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        onMapsLoaded(result);
    }
}
