/*
 * Orders flight maps by the number stored under one key, so a list can be sorted by a chosen
 * field. A comma is read as a decimal point, so "12,5" compares as 12.5; a missing or empty value
 * counts as 0.0, and unparseable text counts as 1000000. The raw Comparator casts both arguments
 * to Map.
 */
package com.beldario.appid1190.flights;

import android.util.Log;

import java.util.Comparator;
import java.util.Map;

class MapValueComparator implements Comparator {
    private final String key;
    final FlightsResultActivity activity;

    public MapValueComparator(FlightsResultActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public int compareValues(Map<String, String> map1, Map<String, String> map2) {
        double value1 = 0.0;
        double value2 = 0.0;

        String s1 = map1.get(key);
        if (s1 != null && !s1.equals("")) {
            try {
                s1 = s1.replace(",", ".");
                value1 = Double.parseDouble(s1);
            } catch (NumberFormatException ex) {
                Log.d("FlightsResultActivity", "NumberFormatException MapComparator1= " + s1);
                value1 = 1000000;
            }
        }
        String s2 = map2.get(key);
        if (s2 != null && !s2.equals("")) {
            try {
                s2 = s2.replace(",", ".");
                value2 = Double.parseDouble(s2);
            } catch (NumberFormatException ex) {
                Log.d("FlightsResultActivity", "NumberFormatException MapComparator2= " + s2);
                value2 = 1000000;
            }
        }
        // Returns only -1, 0 or 1; equal values, including two unparseable ones, compare as 0.
        if (value1 > value2) {
            return 1;
        } else if (value1 < value2) {
            return -1;
        } else {
            return 0;
        }
    }

    public int compare(Object first, Object second) {
        return compareValues((Map) first, (Map) second);
    }

}
