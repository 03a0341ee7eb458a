/*
 * Requests a buy intent for the helper's SKU on a background thread and, when the response is 0,
 * launches the Play purchase screen with request code 1001. It maps the outcome to error, success
 * or already-owned. onPostExecute then turns that code into a dialog on the UI thread. The
 * purchase itself finishes later, through onActivityResult and onPurchaseResult.
 */
package com.beldario.appid1190.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class PurchaseTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Outcome codes shared by buy and onBillingResult.
     */
    private int resultError = 0;
    private int resultSuccess = 1;
    private int resultAlreadyOwned = 2;
    final BillingHelper helper;

    PurchaseTask(BillingHelper helper) {
        this.helper = helper;
    }

    protected Integer buy(Void... arg0) {
        int response;
        Integer result;
        try {
            // The arguments are billing API version 3, the package name, the SKU, the item type
            // and a fixed developer payload.
            Bundle buyIntentBundle = helper.billingService.getBuyIntent(3,
                    helper.context.getPackageName(), helper.productId,
                    "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle
                        .getParcelable("BUY_INTENT");
                ((Activity) helper.context).startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001, new Intent(), Integer.valueOf(0),
                        Integer.valueOf(0), Integer.valueOf(0));
                result = resultSuccess;
            } else {
                // Response 7 is mapped to already-owned, so the user sees the premium notice
                // instead of an error.
                if (response == 7) {
                    result = resultAlreadyOwned;
                } else {
                    result = resultError;
                }
            }

            return result;

        // Catch exceptions
        } catch (RemoteException e) {
            Log.d("BillingHelper", "RemoteException");

            return resultError;

        } catch (IntentSender.SendIntentException e) {
            Log.d("BillingHelper", "SendIntentException");

            return resultError;
        }
    }

    /**
     * On success this only logs, because the real result comes back through the activity. Any code
     * other than success or error (here only already-owned) shows the premium notice.
     */
    protected void onBillingResult(Integer result) {
        if (result ==  resultSuccess) {
            Log.d("BillingHelper", "Billing is success");
        } else {
            if (result == resultError) {
                helper.showBillingErrorDialog();
            } else {
                helper.showAlreadyPremiumDialog();
            }
        }

    }

    @Override
    protected Integer doInBackground(Void... params) {
        return buy(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onBillingResult(result);
    }
}
