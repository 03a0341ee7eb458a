package com.beldario.appid1190.map_module;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Turns point rows into MarkerItems with their distance in kilometres from a location (0 when the
 * location or the coordinates are unknown), and gives the distance and type texts of one point.
 */
public class MarkerDistanceCalculator {

    MyPreferencesManager preferences;

    public MarkerDistanceCalculator() {
    }

    public MarkerDistanceCalculator(MyPreferencesManager preferences) {
        this.preferences = preferences;
    }

    private static float distanceKm(Location location, HashMap<String, String> row) {
        if (location == null) {
            return 0;
        }
        try {
            float[] result = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    Double.parseDouble(row.get("latitude")), Double.parseDouble(row.get("longitude")), result);
            return result[0] / 1000;
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The rows in their given order, each with its distance.
     */
    public MarkerItem[] calculateDistances(Location location, SparseArray<HashMap<String, String>> rows) {
        if (rows == null) {
            return new MarkerItem[0];
        }
        MarkerItem[] items = new MarkerItem[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            HashMap<String, String> row = rows.valueAt(i);
            items[i] = new MarkerItem(row, distanceKm(location, row), false);
        }
        return items;
    }

    /**
     * The rows of the map list, sorted as the preference "maplist_sort_type" says: 1 by distance,
     * anything else by name (A-Z). MarkerItem compares in reverse, hence the reverse order here.
     */
    public MarkerItem[] buildMarkerItems(Location location, SparseArray<HashMap<String, String>> rows) {
        MarkerItem[] items = calculateDistances(location, rows);
        int sortType = preferences != null ? preferences.loadIntPreferences("maplist_sort_type") : 0;
        MarkerItem.sortMode = sortType == 1 ? 0 : 1;
        Arrays.sort(items, Collections.reverseOrder());
        return items;
    }

    /**
     * The places offered for a route, nearest first.
     */
    public MarkerItem[] prepareRoutes(Location location, SparseArray<HashMap<String, String>> rows) {
        MarkerItem[] items = calculateDistances(location, rows);
        MarkerItem.sortMode = 0;
        Arrays.sort(items, Collections.reverseOrder());
        return items;
    }

    private static HashMap<String, String> findPoint(Context context, String serverId, String[] columns) {
        MarkersTable table = new MarkersTable(context, new Settings().getDbFileName(context));
        SparseArray<HashMap<String, String>> rows = table.select(columns, "server_id=?", new String[]{serverId});
        table.closeDatabase();
        return rows.size() > 0 ? rows.valueAt(0) : null;
    }

    /**
     * "1.23 km" (miles in the US and GB) from the map screen's position to the point, or "" when
     * the position or the point is unknown.
     */
    public String getDistanceText(Context context, String serverId) {
        if (!(context instanceof BaseMapActivity) || serverId == null) {
            return "";
        }
        LocationTracker tracker = ((BaseMapActivity) context).locationTracker;
        Location location = tracker != null ? tracker.getLocation() : null;
        HashMap<String, String> point = findPoint(context, serverId, new String[]{"latitude", "longitude"});
        float distance = point != null ? distanceKm(location, point) : 0;
        if (distance == 0) {
            return "";
        }
        String country = Locale.getDefault().getCountry();
        if (country.equals("US") || country.equals("GB")) {
            return String.format("%.2f", distance / 1.609344) + " " + context.getString(R.string.default_mills);
        }
        return String.format("%.2f", distance) + " " + context.getString(R.string.default_kilometers);
    }

    /**
     * The name of the map (category) the point belongs to, or "".
     */
    public String getTypeName(Context context, String serverId) {
        if (serverId == null) {
            return "";
        }
        HashMap<String, String> point = findPoint(context, serverId, new String[]{"map_id"});
        if (point == null || point.get("map_id") == null) {
            return "";
        }
        MapList mapList = new MapList(context, new Settings().getDbFileName(context));
        SparseArray<HashMap<String, String>> rows = mapList.select(new String[]{"map_name"}, "map_id=?", new String[]{point.get("map_id")});
        mapList.closeDatabase();
        return rows.size() > 0 && rows.valueAt(0).get("map_name") != null ? rows.valueAt(0).get("map_name") : "";
    }
}
