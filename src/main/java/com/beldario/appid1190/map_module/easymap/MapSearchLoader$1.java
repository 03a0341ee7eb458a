/*
 * Saves every entry of the owner's item list as a row of the easy search table on a worker thread,
 * then reports back on the UI thread. The save runs inside one transaction. When it completes,
 * onPostExecute hands off to onSaveFinished, which either asks the activity to refresh its search
 * or tells the owner the items are saved, depending on the flag given at construction.
 */
package com.beldario.appid1190.map_module.easymap;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.beldario.appid1190.database.EasySearchTable;
import com.beldario.appid1190.map_module.MapItem;

class MapSearchLoader$1 extends AsyncTask<Void, Void, Void> {

    final MapSearchLoader owner;

    /**
     * Chosen at construction; true makes the finished save call activity.refreshSearch, false
     * calls owner.onItemsSaved.
     */
    final boolean refresh;

    MapSearchLoader$1(MapSearchLoader owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    /**
     * Null text fields are stored as empty strings and a coordinate of exactly 0.0 is stored as
     * the integer 0, so no column is left out; for example an item with no name and latitude 0.0
     * gives name "" and latitude 0.
     */
    protected Void saveEasyItems(Void params[]) {
        EasySearchTable easysearchtable = new EasySearchTable(owner.activity);
        easysearchtable.createTableIfNotExists();
        try {
            easysearchtable.beginTransaction();
            // The owner's list is read here on the worker thread, so it should stay unchanged
            // until onSaveFinished runs.
            for (MapItem mapitem : owner.items) {
                ContentValues contentvalues = new ContentValues();
                if (mapitem.getName() != null) {
                    contentvalues.put("name", mapitem.getName());
                } else {
                    contentvalues.put("name", "");
                }
                if (mapitem.getAddress() != null) {
                    contentvalues.put("address", mapitem.getAddress());
                } else {
                    contentvalues.put("address", "");
                }
                if (mapitem.getServerId() != null) {
                    Log.d("EasyMapActivity", "");
                    contentvalues.put("server_id", mapitem.getServerId());
                } else {
                    contentvalues.put("server_id", "");
                }
                if (mapitem.getLatitude() != 0.0D) {
                    contentvalues.put("latitude", Double.valueOf(mapitem.getLatitude()));
                } else {
                    contentvalues.put("latitude", Integer.valueOf(0));
                }
                if (mapitem.getLongitude() != 0.0D) {
                    contentvalues.put("longitude", Double.valueOf(mapitem.getLongitude()));
                } else {
                    contentvalues.put("longitude", Integer.valueOf(0));
                }
                if (mapitem.getMapId() != null) {
                    contentvalues.put("map_id", mapitem.getMapId());
                } else {
                    contentvalues.put("map_id", "");
                }
                contentvalues.put("is_history", Boolean.valueOf(mapitem.isHistory()));
                easysearchtable.insert(contentvalues);
                contentvalues.clear();
            }

            // Reached only if every insert returned without throwing; the finally block ends the
            // transaction in both cases.
            easysearchtable.setTransactionSuccessful();
        } finally {
            if (easysearchtable.inTransaction())
                easysearchtable.endTransaction();
        }
        // Runs only when the transaction block finished without an exception.
        easysearchtable.closeDatabase();
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveEasyItems(params);
    }

    protected void onSaveFinished(Void result) {
        if (refresh)
            owner.activity.refreshSearch();
        else
            owner.onItemsSaved();
    }

    @Override
    protected void onPostExecute(Void result) {
        onSaveFinished(result);
    }
}
