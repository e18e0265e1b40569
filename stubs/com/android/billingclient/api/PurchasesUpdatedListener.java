package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play billing's purchases update listener.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
