/*
 * Click listener that captures one result's title, address, ids and coordinates and, on each
 * click, passes them unchanged to owner.onItemClicked.
 */
package com.beldario.appid1190.map_module.easymap;

import android.view.View;

class MapSearchLoader$3 implements View.OnClickListener {

    final MapSearchLoader owner;

    final String title;

    final String address;

    final String serverId;

    final String mapId;

    /**
     * Coordinates are kept as strings and forwarded without parsing.
     */
    final String latitude;

    final String longitude;

    MapSearchLoader$3(MapSearchLoader owner, String title, String address, String serverId, String mapId, String latitude, String longitude) {
        this.owner = owner;
        this.title = title;
        this.address = address;
        this.serverId = serverId;
        this.mapId = mapId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View view) {
        owner.onItemClicked(title, address, serverId, mapId, latitude, longitude);
    }
}
