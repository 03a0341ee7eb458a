/*
 * Wraps Google Play in-app billing (API version 3) for a single product. The constructor binds the
 * billing service asynchronously, scheduleQuery checks owned purchases a second later, and the
 * dialogs route the user's choice either into startPurchase or into the already-premium message.
 * The premium flag and the "offline_map_access" preference (1 or 0) are shared state:
 * queryPurchases and onPurchaseResult update them, and the click listeners read them.
 * finishOnDismiss tells each dialog listener whether to finish the host Activity. The hosting
 * activity must pass the purchase screen's result back through onPurchaseResult.
 */
package com.beldario.appid1190.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper {
    public IInAppBillingService billingService;
    public ServiceConnection serviceConnection;

    final String tag = "BillingHelper";
    Context context;
    MyPreferencesManager preferences;

    /**
     * The SKU that is matched against owned items and purchase results, and that is sent in the
     * buy request.
     */
    String productId = "offline_map_access1190";

    /**
     * When true, the dialog buttons cast context to Activity and finish it, so context must then
     * be an Activity.
     */
    boolean finishOnDismiss = false;
    /**
     * Cached result of the last purchase check or successful purchase. It stays false until
     * queryPurchases or onPurchaseResult sets it.
     */
    boolean premium = false;

    public BillingHelper(Context context, boolean finishOnDismiss) {
        // The connection object must exist before bindService is called. Its callbacks fill in
        // billingService later, so the service is not usable right after the constructor returns.
        this.serviceConnection = new BillingServiceConnection(this);

        this.context = context;
        this.finishOnDismiss = finishOnDismiss;
        this.preferences = new MyPreferencesManager(context);

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinning the Play Store package makes the intent explicit, which Android 5.0 and newer
        // require for bindService.
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    final void showAlreadyPremiumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getString(R.string.you_already_premium));
        builder.setPositiveButton(
                "OK",
                new AlreadyPremiumClickListener(this)
        );

        builder.show();
    }

    final void showBillingErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Billing error!");
        builder.setPositiveButton(
               "OK",
                new BillingErrorClickListener(this)
        );

        builder.show();
    }

    final void startPurchase() {
        // PurchaseTask asks for the buy intent off the UI thread and reports back on the UI
        // thread.
        AsyncTask<Void, Void, Integer> task = new PurchaseTask(this);

        // Custom AsyncTask Executor for Android 3.0 and newer
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            task.execute();
        }
    }


    public void showPurchaseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String message = context.getString(R.string.but_premium_you_will_get);

        // Example: with is_offline_map_paid stored as "1", start language "en" and device language
        // "de", the lower-cased offline-map text is appended before the final period.
        if (shouldShowLanguageNote()) {
            message += ", " + context.getString(R.string.map_offline_map).toLowerCase();
        }

        message += ".";

        builder.setMessage(message);
        builder.setPositiveButton(
                context.getString(R.string.buy),
                new BuyClickListener(this)
        );

        builder.setNegativeButton(
               context.getString(R.string.default_cancel),
                new CancelClickListener(this)
        );

        // Back presses and outside taps cannot close this dialog, so the user leaves it through
        // Buy or Cancel.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Decides success from the activity result code and the purchase JSON. Premium access is
     * stored only for RESULT_OK with purchase data whose productId equals this helper's SKU. A
     * missing result, a different SKU or unparsable JSON each show the error dialog.
     */
    public void onPurchaseResult(int responseCode, Intent data) {
        int response = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        Log.d(tag, "resultCode= " + responseCode);
        Log.d(tag, "purchaseData= " + purchaseData);

        if (responseCode == Activity.RESULT_OK && purchaseData != null) {
            try {
                JSONObject jo = new JSONObject(purchaseData);

                Log.d(tag, "jo= " + jo);

                String sku = jo.getString("productId");

                Log.d(tag, "sku= " + sku);

                if (sku != null && sku.equals(productId)) {

                    // Persisting 1 here matches what queryPurchases writes when it finds an owned
                    // SKU.
                    preferences.saveIntPreferences("offline_map_access", 1);
                    premium = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setMessage(context.getString(R.string.now_you_have_premium));
                    builder.setPositiveButton(
                            "OK",
                            new PurchaseSuccessClickListener(this)
                    );

                    builder.show();
                } else {
                    showBillingErrorDialog();
                }

            } catch (JSONException e) {
                showBillingErrorDialog();
            }

        } else {
            showBillingErrorDialog();
        }
    }

    /**
     * Asks the bound service for owned in-app items and returns the resulting premium flag. If the
     * service is not connected, the response code is non-zero, or a RemoteException occurs, the
     * flag and the preference stay as they were. The optional dialog is dismissed when the SKU is
     * found, so a caller can close a waiting dialog this way.
     */
    public boolean queryPurchases(AlertDialog dialog) {
        Bundle ownedItems;
        try {
            if (billingService != null) {
                ownedItems = billingService.getPurchases(3,
                        context.getPackageName(), "inapp", null);

                Log.d(tag, "ownedItems= " + ownedItems);

                if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    // The item list and the data list are read in parallel by index. The first
                    // entry whose SKU matches ends the search.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String sku = ownedSkus.get(i);

                        Log.d(tag, "sku= " + sku);

                        if (sku != null && sku.equals(productId)) {

                            preferences.saveIntPreferences("offline_map_access", 1);
                            premium = true;

                            Log.d(tag, "User is premium");

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            return premium;
                        }
                    }

                    // This is reached only after a successful query with no matching SKU, so
                    // access is also revoked in the preference.
                    Log.d(tag, "User isn't premium");
                    preferences.saveIntPreferences("offline_map_access", 0);
                    premium = false;
                }
            }
        } catch (RemoteException e) {

        }

        return premium;
    }

    /**
     * Uses the same branch as BuyClickListener: users already known as premium get the notice, and
     * everyone else starts the buy flow.
     */
    public void showPremiumOrPurchase() {
        if (premium) {
            showAlreadyPremiumDialog();
        } else {
            startPurchase();
        }
    }

    /**
     * Returns true when the paid-map flag is anything other than "0" and the app's start language
     * differs from the device's current locale language.
     */
    public boolean shouldShowLanguageNote() {
        String isOfflineMapPaid = preferences.loadStringPreferences("is_offline_map_paid");
        String startDefaultLanguage = preferences.loadStringPreferences("start_default_language");
        String currentLanguage = Locale.getDefault().getLanguage();

        return !isOfflineMapPaid.equals("0") && !startDefaultLanguage.equals(currentLanguage);
    }

    /**
     * A Handler on the calling thread runs the check after 1000 ms, so this must be called on a
     * thread with a Looper, such as the UI thread. queryPurchases does nothing while
     * billingService is null, and only the asynchronous connection callback fills that field, so
     * the delay leaves time for binding.
     */
    public void scheduleQuery() {
        Log.d(tag, "makeNetworkQuery");
        Handler mHandler = new Handler();
        mHandler.postDelayed(new DelayedQueryRunnable(this), 1000);
    }
}
