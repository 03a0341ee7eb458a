/*
 * Opens AddUserPointActivity when a row's description area is pressed, passing the point's id from
 * its item map. Unlike the edit button, it sends no analytics event.
 */
package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

class MarkerDescriptionClickListener implements View.OnClickListener {

    final FavoriteMarkersAdapter adapter;
    final HashMap<String, String> item;

    MarkerDescriptionClickListener(FavoriteMarkersAdapter adapter, HashMap<String, String> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent editMarkerIntent = new Intent(adapter.context, AddUserPointActivity.class);
        editMarkerIntent.putExtra("id", item.get("id"));
        adapter.context.startActivity(editMarkerIntent);
    }

}
