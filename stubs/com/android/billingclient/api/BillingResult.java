package com.android.billingclient.api;

/**
 * Stand-in for Google Play billing's result: a response code from BillingClient.BillingResponseCode.
 */
public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
