package com.beldario.appid1190.map_module;

import java.util.HashMap;

public class MarkerItem implements Comparable<MarkerItem> {
    final String tag = "MarkersSorted";
    public HashMap<String, String> item;
    public float distance = 0;
    private boolean pinned = false;
    // 1 sorts by name, anything else by distance
    public static int sortMode = 0;

    public MarkerItem(HashMap<String, String> item, float distance, boolean pinned) {
        this.item = item;
        this.distance = distance;
        this.pinned = pinned;
    }


    @Override
    public int compareTo(MarkerItem other) {

        int result = 0;

        // A pinned item compares as greater than an unpinned one, so it sorts toward the end. Two
        // pinned items compare as below.
        if (this.pinned != other.pinned) {
            result = this.pinned ? 1 : -1;
            return result;
        }

        // Falls back to distance when either name is null. The arguments are reversed, so sorting
        // is descending; for example, distances 2 and 5 end up as 5, 2.
        if (sortMode == 1 && (other.item.get("name") != null) && (item.get("name") != null)) {
            result = other.item.get("name").compareToIgnoreCase(item.get("name"));
        } else {
            result = Float.compare(other.distance, distance);
        }
        return result;
    }
}
