package com.android.billingclient.api;

/**
 * Stand-in for Google Play billing's product details: only the product id.
 */
public class SkuDetails {

    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
