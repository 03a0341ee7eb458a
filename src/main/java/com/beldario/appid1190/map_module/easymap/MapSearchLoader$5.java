package com.beldario.appid1190.map_module.easymap;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.MarkersVirtualTable;
import com.beldario.appid1190.map_module.MapItem;

import java.util.HashMap;
import java.util.Locale;

/**
 * Searches markers for the query and appends the matches to owner.items.
 */
class MapSearchLoader$5 extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final MapSearchLoader owner;

    final String query;

    MapSearchLoader$5(MapSearchLoader mapsearchloader, String s) {
        owner = mapsearchloader;
        query = s;
    }

    protected SparseArray<HashMap<String, String>> loadMarkers(Void avoid[]) {
        SparseArray<HashMap<String, String>> sparsearray;
        MarkersVirtualTable markersvirtualtable;
        String s;
        MarkersTable markerstable;
        markersvirtualtable = new MarkersVirtualTable(owner.activity, owner.activity.mainDbFileName);
        // Without the virtual table the search runs on MarkersTable, whose connection is closed
        // right after.
        if (!markersvirtualtable.isTableExistsWithoutCreating()) {
            markerstable = new MarkersTable(owner.activity, owner.activity.mainDbFileName);
            sparsearray = owner.searchMarkers(query, markerstable);
            markerstable.closeDatabase();
        } else {
            // The virtual table search depends on the device language
            s = Locale.getDefault().getLanguage();
            // Only these six language codes use searchMarkersSupportedLanguage, and every other
            // locale uses searchMarkersOtherLanguage.
            if (s.equals("en") || s.equals("de") || s.equals("es") || s.equals("fr") || s.equals("pt") || s.equals("it")) {
                sparsearray = owner.searchMarkersSupportedLanguage(query, markersvirtualtable);
            } else {
                sparsearray = owner.searchMarkersOtherLanguage(query, markersvirtualtable);
            }
        }
        // Closed in both branches, including when the virtual table did not exist.
        markersvirtualtable.closeDatabase();
        return sparsearray;
    }

    protected void onMarkersLoaded(SparseArray<HashMap<String, String>> sparsearray) {
        if (sparsearray != null && sparsearray.size() > 0) {
            for (int i = 0; i < sparsearray.size(); i++) {
                MapItem mapitem = new MapItem();
                HashMap<String, String> hashmap = sparsearray.get(i);
                mapitem.setName(hashmap.get("name"));
                // Coordinate text that cannot be parsed becomes 0.0 instead of dropping the
                // marker.
                double d = 0.0D;
                try {
                    d = Double.parseDouble(hashmap.get("latitude"));
                } catch (NumberFormatException exception) {
                    d = 0.0D;
                }
                mapitem.setLatitude(d);
                double d1 = 0.0D;
                try {
                    d1 = Double.parseDouble(hashmap.get("longitude"));
                } catch (NumberFormatException exception1) {
                    d1 = 0.0D;
                }
                mapitem.setLongitude(d1);
                mapitem.setServerId(hashmap.get("server_id"));
                owner.items.add(mapitem);
            }

        }
        // Called even when no markers matched.
        owner.onMarkerSearchFinished(query);
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... aobj) {
        return loadMarkers(aobj);
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> obj) {
        onMarkersLoaded(obj);
    }
}
