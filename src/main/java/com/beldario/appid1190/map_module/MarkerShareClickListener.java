/*
 * Shares a favorite point as plain text through the system ACTION_SEND chooser. The text is the
 * name followed by the latitude and longitude in parentheses, for example "Cafe (48.1, 11.5)"; any
 * missing value appears as the text "null".
 */
package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

class MarkerShareClickListener implements View.OnClickListener {

    final FavoriteMarkersAdapter adapter;
    final HashMap<String, String> item;

    MarkerShareClickListener(FavoriteMarkersAdapter adapter, HashMap<String, String> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, item.get("name") + " (" + item.get("latitude") + ", " + item.get("longitude") + ")");
        sendIntent.setType("text/plain");
        adapter.context.startActivity(sendIntent);
    }

}
