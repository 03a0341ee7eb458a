package com.beldario.appid1190;

/**
 * Attribute arrays of the app's custom views (declared in res/values/attrs.xml), read by index.
 */
public class Styleable {
    public static final int[] CircleView = R.styleable.CircleView;
    public static final int[] CircleSmallView = R.styleable.CircleSmallView;
    public static final int[] LicenseImageView = R.styleable.LicenseImageView;
}
