/*
 * Carries out a delete confirmed in the map list. It removes the point's favorite row, redraws the
 * star without reloading any map, and updates the favorites count badge.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;

/**
 * OK handler for the map-list delete dialog. isMap is passed on to updateBadge.
 */
class FavoriteDeleteConfirmListener implements DialogInterface.OnClickListener {

    final FavoriteHelper helper;
    final HashMap<String, String> item;
    final View view;
    final CircleView badge;
    final CircleSmallView overlay;
    final boolean isMap;

    FavoriteDeleteConfirmListener(FavoriteHelper helper, HashMap<String, String> item, View view, CircleView badge, CircleSmallView overlay, boolean isMap) {
        this.helper = helper;
        this.item = item;
        this.view = view;
        this.badge = badge;
        this.overlay = overlay;
        this.isMap = isMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.deleteFavorite(item);
        String serverId = item.get("server_id");
        // Passing null for both map arguments makes refreshButtonIcons skip every map branch and
        // update only the star icon.
        helper.refreshButtonIcons(serverId, view, null, null);
        // The badge is updated after the delete, so countFavorites no longer counts the removed
        // row.
        helper.updateBadge(badge, overlay, isMap);
    }

}
