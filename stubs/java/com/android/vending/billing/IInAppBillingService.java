// Stand-in for the Play in-app billing AIDL interface, which is not served: it sends nothing and answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) throws RemoteException;

    class Stub {
        /** Purchase data a test may set with setOwned; empty means nothing is owned. */
        static ArrayList<String> ownedSkus = new ArrayList<String>();
        static ArrayList<String> ownedData = new ArrayList<String>();

        /** Only for tests: marks sku as owned with the given INAPP_PURCHASE_DATA JSON. */
        public static void setOwned(String sku, String purchaseData) {
            ownedSkus.add(sku);
            ownedData.add(purchaseData);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return new IInAppBillingService() {
                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                        String type, String developerPayload) {
                    Bundle bundle = new Bundle();
                    // 3 = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                    bundle.putInt("RESPONSE_CODE", 3);
                    return bundle;
                }

                @Override
                public Bundle getPurchases(int apiVersion, String packageName, String type,
                        String continuationToken) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", 0);
                    bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
                    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
                    bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                    return bundle;
                }
            };
        }
    }
}
