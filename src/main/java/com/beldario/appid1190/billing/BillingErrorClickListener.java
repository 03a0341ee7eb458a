/*
 * When the billing error dialog's OK button is pressed, finishes the helper's context as an
 * Activity if finishOnDismiss was set; otherwise the dialog just closes.
 */
package com.beldario.appid1190.billing;

import android.app.Activity;
import android.content.DialogInterface;

class BillingErrorClickListener implements DialogInterface.OnClickListener {
    final BillingHelper helper;

    BillingErrorClickListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (helper.finishOnDismiss) {
            ((Activity)helper.context).finish();
        }
    }
}
