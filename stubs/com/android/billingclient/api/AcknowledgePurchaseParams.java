package com.android.billingclient.api;

/**
 * Stand-in for Google Play billing's acknowledgement parameters. The stand-in acknowledges every
 * purchase, so the token is taken and not kept.
 */
public class AcknowledgePurchaseParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The token is dropped here; the library keeps it.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
