package com.beldario.appid1190.map_module.easymap;

import android.view.View;

/**
 * Holds one result's fields as strings and passes them unchanged to onItemClicked when the row is
 * clicked.
 */
class MapSearchLoader$3 implements View.OnClickListener {

    final MapSearchLoader owner;

    final String title;

    final String address;

    final String serverId;

    final String mapId;

    final String latitude;

    final String longitude;

    MapSearchLoader$3(MapSearchLoader mapsearchloader, String s, String s1, String s2, String s3, String s4, String s5) {
        owner = mapsearchloader;
        title = s;
        address = s1;
        serverId = s2;
        mapId = s3;
        latitude = s4;
        longitude = s5;
    }

    @Override
    public void onClick(View view) {
        owner.onItemClicked(title, address, serverId, mapId, latitude, longitude);
    }
}
