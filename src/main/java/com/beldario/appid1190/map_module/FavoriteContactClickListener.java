/*
 * Handles a press on the contact-page favorite button by reading the point's stored favorite state
 * through FavoriteHelper and then deleting, inserting or updating its favorite row. A delete first
 * goes through a confirmation dialog, whose OK handler reads this listener's fields. An insert or
 * update acts at once and then refreshes the pressed button and whichever map was passed in as
 * mapView or map. Each press also sends analytics events, but only when the helper's context is a
 * SubActivity.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.R;

import java.util.HashMap;

class FavoriteContactClickListener implements View.OnClickListener {

    final FavoriteHelper helper;
    final String serverId;
    final HashMap<String, String> item;
    final View mapView;
    final GoogleMap map;

    FavoriteContactClickListener(FavoriteHelper helper, String serverId, HashMap<String, String> item, View mapView, GoogleMap map) {
        this.helper = helper;
        this.serverId = serverId;
        this.item = item;
        this.mapView = mapView;
        this.map = map;
    }

    @Override
    public void onClick(final View v) {

        // activity is set only when the helper's context is a SubActivity, so tracking is skipped
        // for any other context.
        if (helper.activity != null) {
            helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "contact page", "loads", null).build());
        }

        // getFavoriteState returns 0 for a favorite, 2 for a point with no stored row, and 1 for a
        // stored row that is not a favorite; that last case falls to the update branch.
        int stateFavorite = helper.getFavoriteState(serverId);
        if (stateFavorite == 0) {
            if (helper.activity != null) {
                helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "contact page", "delete press", null).build());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
            builder.setMessage(helper.context.getString(R.string.default_are_you_sure));
            // The pressed view is handed to the confirm listener so that, after the delete, it
            // refreshes this same button.
            builder.setPositiveButton(helper.context.getString(R.string.default_ok), new FavoriteContactConfirmListener(this, v));
            builder.setNegativeButton(helper.context.getString(R.string.default_cancel), new FavoriteContactCancelListener(this));
            builder.show();
        } else if (stateFavorite == 2) {
            if (helper.activity != null) {
                helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "contact page", "insert press", null).build());
            }
            helper.insertFavorite(item);
            // The database has already changed here, so the refresh shows the new state on the
            // button and reloads the map this listener was built with.
            helper.refreshButtonIcons(serverId, v, mapView, map);
        } else {
            if (helper.activity != null) {
                helper.activity.easyTracker.send(MapBuilder.createEvent("favorites", "contact page", "update press", null).build());
            }
            helper.updateFavorite(item);
            helper.refreshButtonIcons(serverId, v, mapView, map);
        }
    }
}
