/*
 * Handles the Buy button. A user already known as premium gets the already-premium dialog; anyone
 * else starts PurchaseTask through startPurchase.
 */
package com.beldario.appid1190.billing;

import android.content.DialogInterface;

class BuyClickListener implements DialogInterface.OnClickListener {
    final BillingHelper helper;

    BuyClickListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (helper.premium) {
            helper.showAlreadyPremiumDialog();
        } else {
            helper.startPurchase();
        }
    }
}
