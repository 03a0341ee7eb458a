// Stand-in for the Google Mobile Ads (AdMob) ad size, which is not served: it shows nothing and sends nothing.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
