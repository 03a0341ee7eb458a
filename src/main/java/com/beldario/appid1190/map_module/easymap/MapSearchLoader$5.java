/*
 * Searches markers for the query on a worker thread and appends each hit to the owner's items as a
 * named point with coordinates and server id. When no marker virtual table exists, the plain
 * markers table is searched. Otherwise the owner picks one of two virtual table searches by the
 * device language. Afterwards owner.onMarkerSearchFinished is called with the query, also when
 * there were no hits.
 */
package com.beldario.appid1190.map_module.easymap;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.MarkersVirtualTable;
import com.beldario.appid1190.map_module.MapItem;

import java.util.HashMap;
import java.util.Locale;

class MapSearchLoader$5 extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final MapSearchLoader owner;

    final String query;

    MapSearchLoader$5(MapSearchLoader owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    protected SparseArray<HashMap<String, String>> loadMarkers(Void params[]) {
        SparseArray<HashMap<String, String>> sparsearray;
        MarkersVirtualTable markersvirtualtable;
        String language;
        MarkersTable markerstable;
        markersvirtualtable = new MarkersVirtualTable(owner.activity, owner.activity.mainDbFileName);
        // Checks for the virtual table without creating it, so a missing table sends the search to
        // the plain markers table.
        if (!markersvirtualtable.isTableExistsWithoutCreating()) {
            markerstable = new MarkersTable(owner.activity, owner.activity.mainDbFileName);
            sparsearray = owner.searchMarkers(query, markerstable);
            // The plain table is closed here; the virtual table handle is closed below in both
            // branches.
            markerstable.closeDatabase();
        } else {
            // The virtual table search depends on the device language
            language = Locale.getDefault().getLanguage();
            // For example a device language of "de" uses the supported-language search, while "ru"
            // uses the other one.
            if (language.equals("en") || language.equals("de") || language.equals("es") || language.equals("fr") || language.equals("pt") || language.equals("it")) {
                sparsearray = owner.searchMarkersSupportedLanguage(query, markersvirtualtable);
            } else {
                sparsearray = owner.searchMarkersOtherLanguage(query, markersvirtualtable);
            }
        }
        markersvirtualtable.closeDatabase();
        return sparsearray;
    }

    protected void onMarkersLoaded(SparseArray<HashMap<String, String>> sparsearray) {
        // Results are appended to the owner's list, which is not cleared here.
        if (sparsearray != null && sparsearray.size() > 0) {
            for (int i = 0; i < sparsearray.size(); i++) {
                MapItem mapitem = new MapItem();
                HashMap<String, String> hashmap = sparsearray.get(i);
                mapitem.setName(hashmap.get("name"));
                double latitude = 0.0D;
                try {
                    // Text that doesn't parse as a number gives 0.0.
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
                // Taken as is, without a null check.
                mapitem.setServerId(hashmap.get("server_id"));
                owner.items.add(mapitem);
            }

        }
        owner.onMarkerSearchFinished(query);
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        return loadMarkers(params);
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        onMarkersLoaded(result);
    }
}
