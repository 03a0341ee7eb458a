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

/**
 * Geocodes the address text with one of two parsers, drops results far from the saved map center
 * and appends the rest in reverse order.
 */
class MapSearchLoader$7 extends AsyncTask<Void, Void, ArrayList<MapItem>> {

    final MapSearchLoader owner;

    final String address;

    final int parserType;

    MapSearchLoader$7(MapSearchLoader mapsearchloader, String s, int i) {
        owner = mapsearchloader;
        address = s;
        parserType = i;
    }

    protected ArrayList<MapItem> geocodeAddress(Void avoid[]) {
        // A null address yields null, so onGeocodeFinished adds nothing and still reports the
        // load.
        if (address == null)
            return null;
        ArrayList<AddressResult> arraylist1;
        // Type 1 selects the Bing parser, and any other value selects the Yandex parser.
        if (parserType == 1)
            arraylist1 = new BingResultParser().parseBingAddress(address);
        else
            arraylist1 = new YandexResultParser().parseYandexAddress(address);
        MyPreferencesManager mypreferencesmanager = new MyPreferencesManager(owner.activity);
        String s1 = mypreferencesmanager.loadStringPreferences("latitude_center");
        Log.d("EasyMapActivity", (new StringBuilder()).append("centerLatitudeString= ").append(s1).toString());
        double d2;
        // An empty preference becomes -1 as the "unset" marker, so a saved center coordinate of
        // exactly -1 is also treated as unset.
        if (!s1.equals(""))
            d2 = Double.valueOf(s1).doubleValue();
        else
            d2 = -1D;
        String s = mypreferencesmanager.loadStringPreferences("longitude_center");
        Log.d("EasyMapActivity", (new StringBuilder()).append("centerLongitudeString= ").append(s).toString());
        double d3;
        if (!s.equals(""))
            d3 = Double.valueOf(s).doubleValue();
        else
            d3 = -1D;
        Location location1;
        // Distance filtering applies only when both center coordinates are set; otherwise every
        // result is kept.
        if (d2 != -1D && d3 != -1D) {
            location1 = new Location("center");
            location1.setLatitude(d2);
            location1.setLongitude(d3);
        } else {
            location1 = null;
        }
        // No parser results gives null rather than an empty list.
        if (arraylist1 != null && arraylist1.size() > 0) {
            ArrayList<MapItem> arraylist = new ArrayList<MapItem>();
            for (AddressResult addressresult : arraylist1) {
                MapItem mapitem = new MapItem();
                Double latitude = addressresult.getLatitude();
                // A 0.0 coordinate is not copied to the item, but the raw value still feeds the
                // distance check below.
                if (latitude.doubleValue() != 0.0D)
                    mapitem.setLatitude(latitude.doubleValue());
                Double longitude = addressresult.getLongitude();
                if (longitude.doubleValue() != 0.0D)
                    mapitem.setLongitude(longitude.doubleValue());
                if (addressresult.getAddress() != null) {
                    mapitem.setAddress(addressresult.getAddress());
                    mapitem.setName(addressresult.getAddress());
                }
                Location location = new Location("to_location");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                // Skip results farther than 500 km from the saved map center
                if (location1 != null && location1.distanceTo(location) > 500000F)
                    continue;
                arraylist.add(mapitem);
            }

            // Reverses the parser order, e.g. A, B, C become C, B, A before they are appended.
            Collections.reverse(arraylist);
            return arraylist;
        } else {
            Log.d("EasyMapActivity", "Parser is null");
            return null;
        }
    }

    protected void onGeocodeFinished(ArrayList<MapItem> arraylist) {
        if (arraylist != null) {
            for (MapItem mapitem : arraylist) {
                owner.items.add(mapitem);
            }
        }
        owner.onItemsLoaded(false);
    }

    @Override
    protected ArrayList<MapItem> doInBackground(Void... aobj) {
        return geocodeAddress(aobj);
    }

    @Override
    protected void onPostExecute(ArrayList<MapItem> obj) {
        onGeocodeFinished(obj);
    }
}
