/*
 * Hosts the purchase flow as a standalone screen. onCreate builds a BillingHelper that binds the
 * billing service and can close this activity from its dialogs, queues the owned-purchase check,
 * then shows the offer dialog. The purchase screen's result comes back through onActivityResult
 * under request code 1001, the code PurchaseTask uses when it launches that screen.
 */
package com.beldario.appid1190.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.helper.MyPreferencesManager;

public class BillingActivity extends Activity {
    private final String tag = "BillingActivity";
    BillingHelper billingHelper;

    private EasyTracker tracker;
    private MyPreferencesManager preferences;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            billingHelper.onPurchaseResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = EasyTracker.getInstance(this);
        preferences = new MyPreferencesManager(this);

        tracker.send(MapBuilder.createEvent("billing activity", "loads", "loads", null).build());

        // Passing true makes the helper's dialog buttons finish this activity, so it closes once
        // the user answers.
        billingHelper = new BillingHelper(this, true);
        billingHelper.scheduleQuery();
        billingHelper.showPurchaseDialog();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // billingService is non-null only while the service connection is live, so the unbind runs
        // only then.
        if (billingHelper.billingService != null) {
            unbindService(billingHelper.serviceConnection);
        }
    }
}
