/*
 * Cancel handler for the contact-page delete confirmation dialog; pressing it does nothing, so the
 * favorite and its button stay unchanged.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class FavoriteContactCancelListener implements DialogInterface.OnClickListener {

    final FavoriteContactClickListener contactListener;

    FavoriteContactCancelListener(FavoriteContactClickListener contactListener) {
        this.contactListener = contactListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
