package com.beldario.appid1190.map_module;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * The map list of the search screen when nothing is typed; rows and taps as in the categories
 * list.
 */
public class MapListAdapter extends CategoriesListAdapter {

    public MapListAdapter(Context context, SparseArray<HashMap<String, String>> items) {
        super(context, items);
    }
}
