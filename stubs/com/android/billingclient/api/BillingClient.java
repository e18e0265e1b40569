package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing client, with no store behind it. Connecting, querying and
 * acknowledging answer OK at once; a billing flow answers USER_CANCELED with no purchase, so the
 * app stays unpaid, unless a test's own call to answerNextFlow sets the next answer.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static int nextFlowAnswer = BillingResponseCode.USER_CANCELED;

    /**
     * For tests only: the next billing flow answers OK with a new purchase (purchased, not yet
     * acknowledged), or ITEM_ALREADY_OWNED. Flows after it are cancelled again.
     */
    public static void answerNextFlow(int responseCode) {
        nextFlowAnswer = responseCode;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers at once, inside this call; the real client answers asynchronously.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int answer = nextFlowAnswer;
        nextFlowAnswer = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = answer == BillingResponseCode.OK
                ? Collections.singletonList(new Purchase(params.skuDetails.sku + ":" + UUID.randomUUID()))
                : null;
        // The listener runs before this returns; the real client calls it later.
        listener.onPurchasesUpdated(new BillingResult(answer), purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
