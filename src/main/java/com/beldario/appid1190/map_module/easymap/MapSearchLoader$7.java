/*
 * Turns an address string into map items on a worker thread, parsing it with one of two result
 * parsers and keeping only results near the map center saved in preferences. Kept results are
 * returned in reverse order. On the UI thread they are appended to the owner's items before
 * owner.onItemsLoaded(false) is called, which also happens when there are no results.
 */
package com.beldario.appid1190.map_module.easymap;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.map_module.AddressResult;
import com.beldario.appid1190.map_module.MapItem;
import com.beldario.appid1190.network.address_search.BingResultParser;
import com.beldario.appid1190.network.address_search.YandexResultParser;

import java.util.ArrayList;
import java.util.Collections;

class MapSearchLoader$7 extends AsyncTask<Void, Void, ArrayList<MapItem>> {

    final MapSearchLoader owner;

    final String address;

    /**
     * 1 selects the Bing parser; any other value selects the Yandex parser.
     */
    final int parserType;

    MapSearchLoader$7(MapSearchLoader owner, String address, int parserType) {
        this.owner = owner;
        this.address = address;
        this.parserType = parserType;
    }

    protected ArrayList<MapItem> geocodeAddress(Void params[]) {
        // With no address nothing is parsed; onGeocodeFinished then adds nothing but still
        // notifies the owner.
        if (address == null)
            return null;
        ArrayList<AddressResult> results;
        if (parserType == 1)
            results = new BingResultParser().parseBingAddress(address);
        else
            results = new YandexResultParser().parseYandexAddress(address);
        MyPreferencesManager mypreferencesmanager = new MyPreferencesManager(owner.activity);
        String centerLatitudeString = mypreferencesmanager.loadStringPreferences("latitude_center");
        Log.d("EasyMapActivity", "centerLatitudeString= " + centerLatitudeString);
        double centerLatitude;
        // An empty preference becomes the -1 sentinel, which turns off the distance filter below.
        if (!centerLatitudeString.equals(""))
            centerLatitude = Double.valueOf(centerLatitudeString).doubleValue();
        else
            centerLatitude = -1D;
        String centerLongitudeString = mypreferencesmanager.loadStringPreferences("longitude_center");
        Log.d("EasyMapActivity", "centerLongitudeString= " + centerLongitudeString);
        double centerLongitude;
        if (!centerLongitudeString.equals(""))
            centerLongitude = Double.valueOf(centerLongitudeString).doubleValue();
        else
            centerLongitude = -1D;
        Location center;
        // The filter applies only when both center coordinates were loaded.
        if (centerLatitude != -1D && centerLongitude != -1D) {
            center = new Location("center");
            center.setLatitude(centerLatitude);
            center.setLongitude(centerLongitude);
        } else {
            center = null;
        }
        if (results != null && results.size() > 0) {
            ArrayList<MapItem> items = new ArrayList<MapItem>();
            for (AddressResult addressresult : results) {
                MapItem mapitem = new MapItem();
                Double latitude = addressresult.getLatitude();
                // A zero coordinate is left unset on the item, though the distance check below
                // still uses the raw value.
                if (latitude.doubleValue() != 0.0D)
                    mapitem.setLatitude(latitude.doubleValue());
                Double longitude = addressresult.getLongitude();
                if (longitude.doubleValue() != 0.0D)
                    mapitem.setLongitude(longitude.doubleValue());
                if (addressresult.getAddress() != null) {
                    // The address text also serves as the display name.
                    mapitem.setAddress(addressresult.getAddress());
                    mapitem.setName(addressresult.getAddress());
                }
                Location location = new Location("to_location");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                // Skip results farther than 500 km from the saved map center
                if (center != null && center.distanceTo(location) > 500000F)
                    continue;
                items.add(mapitem);
            }

            // Reverses the kept results, so for parser output A, B, C that all pass the filter the
            // list becomes C, B, A.
            Collections.reverse(items);
            return items;
        } else {
            // Reached when the parser gave null or an empty list; the task then returns null.
            Log.d("EasyMapActivity", "Parser is null");
            return null;
        }
    }

    protected void onGeocodeFinished(ArrayList<MapItem> items) {
        // Items are appended; the owner's list is not cleared here.
        if (items != null) {
            for (MapItem mapitem : items) {
                owner.items.add(mapitem);
            }
        }
        owner.onItemsLoaded(false);
    }

    @Override
    protected ArrayList<MapItem> doInBackground(Void... params) {
        return geocodeAddress(params);
    }

    @Override
    protected void onPostExecute(ArrayList<MapItem> result) {
        onGeocodeFinished(result);
    }
}
