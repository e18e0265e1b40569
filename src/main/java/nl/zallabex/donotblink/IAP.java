/*
 * Sells a one-time in-app product that removes ads, through the Play Billing library.
 * startPurchase builds a BillingClient and connects it. A successful setup queries the single
 * product and launches the purchase screen, and the result flows back through onPurchasesUpdated,
 * handlePurchase and the acknowledge callback to removeAds. removeAds stores a flag in shared
 * preferences and hides the given view, and the constructor hides that view at once when the flag
 * is already set. The preferences file is the one SaveSettings keeps the high score in, under
 * another key.
 */
package nl.zallabex.donotblink;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class IAP implements PurchasesUpdatedListener, BillingClientStateListener, AcknowledgePurchaseResponseListener {

    private SharedPreferences prefs;
    private Activity activity;
    private BillingClient billingClient;
    private View view;

    public IAP(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        prefs = activity.getApplicationContext().getSharedPreferences("scoreDoNotBlink", activity.MODE_PRIVATE);

        if(alreadyPaid())
            this.view.setVisibility(View.INVISIBLE);
    }

    public boolean alreadyPaid(){
        //Check if the user has already paid
        return prefs.getBoolean("ads_removed", false);
    }

    public void startPurchase(){
        setupBillingClient();
    }

    /**
     * Each call builds and connects a fresh client, so every purchase attempt starts from scratch.
     */
    public void setupBillingClient() {
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startConnection();
    }

    private void startConnection(){
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other setup result ends the flow silently, and the user sees nothing.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            getItems();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects right away; a successful reconnect runs onBillingSetupFinished again, which
        // queries the product and opens the purchase screen once more.
        startConnection();
    }

    public void getItems(){
        List<String> skuList = new ArrayList<> ();
        skuList.add("nl.zallabex.donotblink.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Only the first detail is used, since the query asks for one product id.
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null
                                && !skuDetailsList.isEmpty()) {
                            makePurchase(skuDetailsList.get(0));
                        }
                    }
                });
    }

    public void makePurchase(SkuDetails item){
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(item)
                .build();
        // The outcome arrives at onPurchasesUpdated, the listener set in setupBillingClient.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // OK hands every returned purchase on. ITEM_ALREADY_OWNED sets the flag directly for a
        // buyer whose local flag is missing. Other codes, such as a cancel, do nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            removeAds();
        }
    }

    public void handlePurchase(Purchase purchase){
        // Pending purchases are skipped, and already acknowledged ones end here without calling
        // removeAds.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // ITEM_ALREADY_OWNED counts as success along with OK, so ads are removed in both cases.
        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                && billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            Toast.makeText(activity,"Error", Toast.LENGTH_LONG).show();
        } else {
            removeAds();
        }
    }

    public void removeAds(){
        Toast.makeText(activity,"Ads Removed",Toast.LENGTH_SHORT).show();
        // apply writes in the background; alreadyPaid reads the flag the next time an IAP is
        // constructed.
        prefs.edit().putBoolean("ads_removed", true).apply();
        this.view.setVisibility(View.INVISIBLE);
    }
}
