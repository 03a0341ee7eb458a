// Stand-in for the Google Mobile Ads (AdMob) ad listener, which is not served: it shows nothing and sends nothing.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
