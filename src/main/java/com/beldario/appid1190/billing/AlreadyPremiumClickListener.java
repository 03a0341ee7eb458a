/*
 * Closes the screen after the already-premium dialog's OK button, but only when the helper was
 * built with finishOnDismiss. The helper's context must then be an Activity.
 */
package com.beldario.appid1190.billing;

import android.app.Activity;
import android.content.DialogInterface;

class AlreadyPremiumClickListener implements DialogInterface.OnClickListener {
    final BillingHelper helper;

    AlreadyPremiumClickListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (helper.finishOnDismiss) {
            ((Activity)helper.context).finish();
        }
    }
}
