/*
 * Turns Bing locations JSON text into a list of AddressResult entries by walking the Gson tree
 * resourceSets, then the first set, then resources. Each resource gives a name and, when it is
 * present, a point whose first two coordinates become latitude and longitude. Null or empty input
 * and malformed JSON give null. Valid JSON that lacks any step of the path gives an empty list.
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

public final class BingResultParser {
    final String LOG_TAG = "BingRequestListener";

    public BingResultParser() {

    }

    /**
     * A null return means there was no input or the JSON was unparseable, while an empty list
     * means the JSON was valid but had no resources.
     */
    public ArrayList<AddressResult> parseBingAddress(String searchResultJSONStrData) {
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
            // Gson throws here if the root is valid JSON but not an object, such as an array.
            rootObject = rootElement.getAsJsonObject();

            if (rootObject == null) {
                return searchResult;
            }

            Log.d(LOG_TAG, "json= " + rootObject);


            JsonArray resourceSetsArray = rootObject.getAsJsonArray("resourceSets");
            // A missing or empty resourceSets array yields the empty list.
            if (resourceSetsArray == null || resourceSetsArray.size() <= 0) {
                return searchResult;
            }

            // Only the first resource set is read, and any later sets are ignored.
            JsonObject resourceSetsObject = resourceSetsArray.get(0).getAsJsonObject();
            if (resourceSetsObject == null) {
                return searchResult;
            }

            JsonArray resourcesObject = resourceSetsObject.getAsJsonArray("resources");
            if (resourcesObject == null || resourcesObject.size() <= 0) {
                return searchResult;
            }

            // Starts a fresh list for the entries collected below.
            searchResult = new ArrayList<AddressResult>();

            for (int i = 0; i < resourcesObject.size(); i++) {
                AddressResult data = new AddressResult();
                JsonObject object = resourcesObject.get(i).getAsJsonObject();

                JsonElement dataElem = object.get("name");
                // Each resource's name member is read as a string.
                data.setName(dataElem.getAsString());

                JsonObject objectPoint = object.getAsJsonObject("point");
                // A resource without a point is kept with its name and no coordinates set.
                if (objectPoint == null) {
                    searchResult.add(data);
                    continue;
                }

                JsonArray coordinatesArray = objectPoint.getAsJsonArray("coordinates");
                // At least two coordinates are needed, otherwise the entry keeps only its name.
                if (coordinatesArray == null || coordinatesArray.size() <= 1) {
                    searchResult.add(data);
                    continue;
                }

                // Index 0 is taken as latitude and index 1 as longitude, so [47.6, -122.3] sets
                // latitude 47.6 and longitude -122.3.
                double latitude = coordinatesArray.get(0).getAsDouble();
                double longitude = coordinatesArray.get(1).getAsDouble();

                data.setLatitude(latitude);
                data.setLongitude(longitude);


                searchResult.add(data);
            }
        }

        return searchResult;
    }
}
