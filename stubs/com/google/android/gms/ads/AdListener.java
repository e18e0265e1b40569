package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's listener: the four callbacks that the app overrides.
 */
public abstract class AdListener {

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdOpened() {}

    public void onAdLoaded() {}
}
