/*
 * Cancel handler for the map-list delete confirmation dialog; it does nothing, so the favorite,
 * star icon and badge stay unchanged.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class FavoriteDeleteCancelListener implements DialogInterface.OnClickListener {

    final FavoriteHelper helper;

    FavoriteDeleteCancelListener(FavoriteHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
