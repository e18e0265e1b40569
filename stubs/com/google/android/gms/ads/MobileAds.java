package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served: there is no ad service to register
 * the app id with, so this does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {}
}
