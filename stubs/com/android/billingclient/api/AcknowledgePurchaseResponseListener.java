package com.android.billingclient.api;

/**
 * Stand-in for Google Play billing's acknowledgement listener.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
