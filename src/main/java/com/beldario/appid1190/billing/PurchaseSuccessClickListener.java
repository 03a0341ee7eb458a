/*
 * Closes the host Activity after the purchase-success dialog's OK is pressed, but only when the
 * helper was created with finishOnDismiss set to true.
 */
package com.beldario.appid1190.billing;

import android.app.Activity;
import android.content.DialogInterface;

class PurchaseSuccessClickListener implements DialogInterface.OnClickListener {
    final BillingHelper helper;

    PurchaseSuccessClickListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (helper.finishOnDismiss) {
            ((Activity)helper.context).finish();
        }
    }
}
