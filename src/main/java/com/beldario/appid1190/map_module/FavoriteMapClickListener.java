/*
 * Handles a star press in the favorites map list. It reads the point's state and then either opens
 * the delete confirmation or inserts or updates the favorite straight away. After an immediate
 * change it refreshes the star without reloading any map and updates the badge; for a delete, that
 * work happens in the dialog's OK handler. Analytics events are sent only when the helper has a
 * SubActivity.
 */
package com.beldario.appid1190.map_module;

import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;

/**
 * Toggles a point's favorite state from a map-list star. isMap is passed on to updateBadge.
 */
class FavoriteMapClickListener implements View.OnClickListener {

    final FavoriteHelper helper;
    final String serverId;
    final HashMap<String, String> item;
    final ImageView view;
    final CircleView badge;
    final CircleSmallView overlay;
    final boolean isMap;

    FavoriteMapClickListener(FavoriteHelper helper, String serverId, HashMap<String, String> item, ImageView view, CircleView badge, CircleSmallView overlay, boolean isMap) {
        this.helper = helper;
        this.serverId = serverId;
        this.item = item;
        this.view = view;
        this.badge = badge;
        this.overlay = overlay;
        this.isMap = isMap;
    }

    @Override
    public void onClick(View v) {
        if (helper.activity != null) {
            helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "map list", "loads", null).build());
        }

        // 0 means a favorite, so ask before deleting; 2 means nothing is stored, so insert a copy;
        // any other value means a stored row that is not a favorite, so update it.
        int stateFavorite = helper.getFavoriteState(serverId);
        if (stateFavorite == 0) {
            if (helper.activity != null) {
                helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "map list", "delete press", null).build());
            }
            // Returns right after showing the dialog, so the icon and badge change only if OK is
            // pressed.
            helper.confirmDelete(item, view, badge, overlay, isMap);
        } else if (stateFavorite == 2) {
            if (helper.activity != null) {
                helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "map list", "insert press", null).build());
            }
            helper.insertFavorite(item);
            // The stored ImageView is refreshed, not the click argument v, and the null map
            // arguments skip every map reload.
            helper.refreshButtonIcons(serverId, view, null, null);
            helper.updateBadge(badge, overlay, isMap);
        } else {
            if (helper.activity != null) {
                helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "map list", "update press", null).build());
            }
            helper.updateFavorite(item);
            helper.refreshButtonIcons(serverId, view, null, null);
            helper.updateBadge(badge, overlay, isMap);
        }
    }
}
