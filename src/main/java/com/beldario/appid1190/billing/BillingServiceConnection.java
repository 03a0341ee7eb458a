/*
 * Keeps BillingHelper.billingService in step with the bound Play billing service: the field is set
 * from the binder on connect and cleared on disconnect. queryPurchases and
 * BillingActivity.onDestroy test this field for null before using it.
 */
package com.beldario.appid1190.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {
    final BillingHelper helper;

    BillingServiceConnection(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        helper.billingService = IInAppBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.billingService = null;
    }
}
