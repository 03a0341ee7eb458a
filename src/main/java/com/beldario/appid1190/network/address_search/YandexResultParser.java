/*
 * Turns Yandex geocode JSON text into a list of AddressResult entries. It walks the Gson tree
 * response, then GeoObjectCollection, then featureMember, and reads each GeoObject's metadata text
 * as the name. It reads the Point pos string, split at a space into longitude and latitude, as
 * coordinates. Null or empty input and malformed JSON give null. A valid document missing any step
 * of that path gives an empty list.
 */
package com.beldario.appid1190.network.address_search;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beldario.appid1190.map_module.AddressResult;

import java.util.ArrayList;

public class YandexResultParser {
    final String LOG_TAG = "YandexResultParser";

    public YandexResultParser() {

    }

    /**
     * As with the Bing parser, null signals no usable input and an empty list signals valid JSON
     * without matches.
     */
    public ArrayList<AddressResult> parseYandexAddress(String searchResultJSONStrData) {
        ArrayList<AddressResult> searchResult = null;

        // Null or empty text skips parsing and returns null.
        if ((searchResultJSONStrData != null) && (!searchResultJSONStrData.equals(""))) {
            searchResult = new ArrayList<AddressResult>();

            JsonParser parser = new JsonParser();
            JsonObject rootObject = null;

            JsonElement rootElement;
            try {
                rootElement = parser.parse(searchResultJSONStrData);
            } catch (JsonSyntaxException e) {
                return null;
            }
            // Gson throws here when the root JSON value is not an object.
            rootObject = rootElement.getAsJsonObject();

            if (rootObject == null) {
                return searchResult;
            }

            Log.d(LOG_TAG, "json= " + rootObject);


            // Each missing level of response, GeoObjectCollection or featureMember stops parsing
            // with an empty list.
            JsonObject responseObject = rootObject.getAsJsonObject("response");
            if (responseObject == null) {
                return searchResult;
            }

            JsonObject geoObjectCollectionObject = responseObject.getAsJsonObject("GeoObjectCollection");
            if (geoObjectCollectionObject == null) {
                return searchResult;
            }

            JsonArray featureMemberArray = geoObjectCollectionObject.getAsJsonArray("featureMember");
            if (featureMemberArray == null) {
                return searchResult;
            }

            // Starts a fresh list for the entries collected below.
            searchResult = new ArrayList<AddressResult>();

            for (int i = 0; i < featureMemberArray.size(); i++) {
                // Members that are not usable objects are skipped and add no entry.
                JsonObject featureMemberObject = featureMemberArray.get(i).getAsJsonObject();
                if (featureMemberObject == null) {
                    continue;
                }

                JsonObject geoObjectObject = featureMemberObject.get("GeoObject").getAsJsonObject();
                if (geoObjectObject == null) {
                    continue;
                }

                // An entry is created only for a member whose GeoObject was found.
                AddressResult data = new AddressResult();

                // The name comes from metaDataProperty.GeocoderMetaData.text, and if that chain is
                // absent the entry is still added with no name set.
                JsonObject metaDataObject = geoObjectObject.get("metaDataProperty").getAsJsonObject();
                if (metaDataObject != null) {
                    JsonObject geocoderMetaDataObject = metaDataObject.get("GeocoderMetaData").getAsJsonObject();
                    if (geocoderMetaDataObject != null) {
                        JsonElement dataElem = geocoderMetaDataObject.get("text");
                        data.setName(dataElem.getAsString());
                    }
                }


                // Without a Point the entry keeps only its name.
                JsonObject pointObject = geoObjectObject.getAsJsonObject("Point");
                if (pointObject == null) {
                    searchResult.add(data);
                    continue;
                }

                String pos = pointObject.get("pos").getAsString();
                if (pos == null) {
                    searchResult.add(data);
                    continue;
                }

                // "pos" holds "longitude latitude" separated by a space
                String longitudeString = "";
                String latitudeString = "";

                boolean changeString = false;
                // Characters before the first space build the longitude, and every later character
                // except spaces builds the latitude, so "37.62 55.75" gives longitude "37.62" and
                // latitude "55.75".
                for (int j = 0; j < pos.length(); j++) {
                    char ch = pos.charAt(j);
                    if (ch == ' ') {
                        changeString = true;
                        continue;
                    }

                    if (!changeString) {
                        longitudeString += ch;
                    } else {
                        latitudeString += ch;
                    }
                }

                Log.d(LOG_TAG, "longitudeString= " + longitudeString);
                Log.d(LOG_TAG, "latitudeString= " + latitudeString);

                // Each coordinate defaults to 0.0 and is replaced only if its text parses, so a
                // pos with no space leaves latitude at 0.0.
                double longitude = 0.0;
                double latitude = 0.0;
                try {
                    latitude = Double.parseDouble(latitudeString);
                } catch (NumberFormatException e) {
                    // keep 0.0 when the value is not a number
                }
                try {
                    longitude = Double.parseDouble(longitudeString);
                } catch (NumberFormatException e) {
                    // keep 0.0 when the value is not a number
                }

                data.setLatitude(latitude);
                data.setLongitude(longitude);

                searchResult.add(data);
            }
        }

        return searchResult;
    }

}
