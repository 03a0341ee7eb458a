/*
 * Runs the helper's owned-purchase check with no dialog to dismiss, so only premium state is
 * updated.
 */
package com.beldario.appid1190.billing;

class DelayedQueryRunnable implements Runnable {
    final BillingHelper helper;

    DelayedQueryRunnable(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.queryPurchases(null);
    }
}
