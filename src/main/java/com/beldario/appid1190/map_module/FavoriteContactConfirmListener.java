/*
 * Carries out a delete confirmed on the contact page. It removes the favorite row, redraws the
 * button and the map, and then asks the hosting map activity to reload its favorites.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK handler for the contact-page delete dialog. view is the pressed button, and
 * contactListener.mapView is the map view passed to refreshButtonIcons.
 */
class FavoriteContactConfirmListener implements DialogInterface.OnClickListener {

    final FavoriteContactClickListener contactListener;
    final View view;

    FavoriteContactConfirmListener(FavoriteContactClickListener contactListener, View view) {
        this.contactListener = contactListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        contactListener.helper.deleteFavorite(contactListener.item);
        contactListener.helper.refreshButtonIcons(contactListener.serverId, view, contactListener.mapView, contactListener.map);

        // The favorites reload runs only when the helper was built with a BaseMapActivity context
        // whose mapController is set; otherwise that step is skipped.
        if (contactListener.helper.context instanceof BaseMapActivity) {
            BaseMapActivity baseMapActivity = (BaseMapActivity) contactListener.helper.context;
            if (baseMapActivity.mapController != null) {
                baseMapActivity.mapController.updateFavorites();
            }
        }

    }

}
