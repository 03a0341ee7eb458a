/*
 * Loads saved search history on a worker thread and turns up to two of its rows into history items
 * in the owner's list. Rows are read with the highest _id first. When the history table is empty,
 * map entries of two type ids are read from the main database instead and relabelled so they show
 * by name. On the UI thread the owner's list is cleared, refilled and owner.onItemsLoaded(false)
 * is called, also when nothing was found.
 */
package com.beldario.appid1190.map_module.easymap;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.beldario.appid1190.database.EasySearchHistoryTable;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.map_module.MapItem;

import java.util.HashMap;

class MapSearchLoader$2 extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final MapSearchLoader owner;

    MapSearchLoader$2(MapSearchLoader owner) {
        this.owner = owner;
    }

    protected SparseArray<HashMap<String, String>> loadSearchHistory(Void params[]) {
        EasySearchHistoryTable easysearchhistorytable = new EasySearchHistoryTable(owner.activity);
        easysearchhistorytable.createTableIfNotExists();
        // Ordered by _id descending, so key 0 holds the row with the highest _id.
        SparseArray<HashMap<String, String>> sparsearray = easysearchhistorytable.select(easysearchhistorytable.ALL_COLUMNS, "_id DESC");
        easysearchhistorytable.closeDatabase();
        if (sparsearray.size() == 0) {
            // Without history, fall back to the maps of the default types
            MapList maplist = new MapList(owner.activity, owner.activity.mainDbFileName);
            // Below API level 7 the fallback is skipped and the empty history array is returned.
            if (owner.apiLevel >= 7) {
                sparsearray = maplist.select(new String[]{
                    "map_id", "map_name"
                }, "type_id=? OR type_id=?", new String[]{
                    "4", "19"
                });
                for (int j = 0; j < sparsearray.size(); j++) {
                    HashMap<String, String> hashmap = sparsearray.get(j);
                    // onHistoryLoaded reads the "name" key, so the map name is copied there; these
                    // rows carry no coordinates, address or server id.
                    hashmap.put("name", hashmap.get("map_name"));
                    sparsearray.append(j, hashmap);
                }
            }
            maplist.closeDatabase();
        }
        return sparsearray;
    }

    protected void onHistoryLoaded(SparseArray<HashMap<String, String>> sparsearray) {
        int count;
        // Cleared before the empty check, so an empty result also removes earlier items.
        owner.items.clear();
        // Show at most two entries
        if (sparsearray != null && sparsearray.size() > 0) {
            // For example 5 rows give count 2 and 1 row gives count 1.
            if (sparsearray.size() < 2)
                count = sparsearray.size();
            else
                count = 2;
        } else {
            owner.onItemsLoaded(false);
            return;
        }
        for (int j = 0; j < count; j++) {
            MapItem mapitem = new MapItem();
            // get looks up by key, so this relies on the rows being keyed 0 to size-1.
            HashMap<String, String> hashmap = sparsearray.get(j);
            Log.d("EasyMapActivity", "item= " + hashmap);
            mapitem.setName(hashmap.get("name"));
            String latitudeText = hashmap.get("latitude");
            // A missing latitude leaves the item's default; text that doesn't parse becomes 0.0.
            if (latitudeText != null) {
                double latitude = 0.0D;
                try {
                    latitude = Double.parseDouble(latitudeText);
                } catch (NumberFormatException e) {
                    latitude = 0.0D;
                }
                mapitem.setLatitude(latitude);
            }
            if (hashmap.get("longitude") != null) {
                double longitude = 0.0D;
                try {
                    longitude = Double.parseDouble(hashmap.get("longitude"));
                } catch (NumberFormatException e) {
                    longitude = 0.0D;
                }
                mapitem.setLongitude(longitude);
            }
            if (hashmap.get("server_id") != null)
                mapitem.setServerId(hashmap.get("server_id"));
            if (hashmap.get("map_id") != null)
                mapitem.setMapId(hashmap.get("map_id"));
            if (hashmap.get("address") != null)
                mapitem.setAddress(hashmap.get("address"));
            // Every item built here is flagged as history, fallback maps included.
            mapitem.setHistory(true);
            owner.items.add(mapitem);
        }

        owner.onItemsLoaded(false);
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        return loadSearchHistory(params);
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        onHistoryLoaded(result);
    }
}
