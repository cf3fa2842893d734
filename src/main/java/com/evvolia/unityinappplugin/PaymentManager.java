/*
 * Runs Google Play Billing for InappPlugin: one shared instance holds the BillingClient, the
 * product ids and the details fetched for them, and reports each purchase to a PurchaseListener.
 */
package com.evvolia.unityinappplugin;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PurchasesUpdatedListener so that the BillingClient built in initialize reports
 * purchase results straight to onPurchasesUpdated. initialize must run, after getInstance has set
 * an activity, before any other method, because billingClient stays null until then.
 */
public class PaymentManager implements PurchasesUpdatedListener {

    /**
     * Set true in initialize just before the connection starts, and false in destroy, so it shows
     * that setup was requested, not that the connection succeeded.
     */
    public static boolean bInitialized = false;

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static PaymentManager _instance;

    private Activity activity;
    private BillingClient billingClient;
    private SkuDetailsResponseListener skuDetailsListener;
    private PurchaseListener purchaseListener;
    /**
     * Replaced by resetmSkuIdList and read by getSkuDetailsAsync.
     */
    private List<String> mSkuIdList = new ArrayList<>();
    /**
     * Filled by getSkuDetailsAsync and keyed by product id; a later answer overwrites an id's
     * entry and nothing removes entries. purchase can start only for an id found here.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Every call replaces the stored activity, so the most recent caller's activity builds the
     * client in initialize and launches billing flows.
     */
    public static PaymentManager getInstance(Activity activity) {
        if (_instance == null) {
            _instance = new PaymentManager();
        }
        _instance.activity = activity;
        return _instance;
    }

    /**
     * The listeners are stored before the client is built and connected, because the client may
     * report setup or purchases as soon as it exists.
     */
    public void initialize(BillingClientStateListener stateListener, SkuDetailsResponseListener skuDetailsListener, PurchaseListener purchaseListener) {
        this.skuDetailsListener = skuDetailsListener;
        this.purchaseListener = purchaseListener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        bInitialized = true;
        billingClient.startConnection(stateListener);
    }

    /**
     * Asks the store for the in-app purchases it still holds, such as ones bought but never
     * consumed. Each one goes through handlePurchase, so it is consumed and then reported as a
     * success or a failure.
     */
    public void queryPurchases() {
        List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : purchases)
                handlePurchase(purchase);
        }
    }

    /**
     * Copies the given list, so later changes the caller makes to it do not alter the next query.
     */
    public void resetmSkuIdList(List<String> skuIds) {
        mSkuIdList = new ArrayList<>(skuIds);
    }

    /**
     * Each detail is cached by its id before the listener sees the whole answer, so a purchase
     * started from inside the listener already finds it. A null list is still passed on to the
     * listener.
     */
    public void getSkuDetailsAsync() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(mSkuIdList).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            if (list != null) {
                for (SkuDetails skuDetails : list)
                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
            skuDetailsListener.onSkuDetailsResponse(billingResult, list);
        });
    }

    /**
     * Example: purchase("id1") before getSkuDetailsAsync has cached id1 gives onFail without
     * contacting the store. A non-OK launch result also gives onFail; an OK one means the outcome
     * arrives later through onPurchasesUpdated.
     */
    public void purchase(String skuId) {
        SkuDetails skuDetails = skuDetailsMap.get(skuId);
        if (skuDetails == null) {
            purchaseListener.onFail();
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        if (billingClient.launchBillingFlow(activity, params).getResponseCode() != BillingClient.BillingResponseCode.OK)
            purchaseListener.onFail();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any non-OK code, a user cancel included, gives a single onFail. Each purchase in an OK
        // list is handled on its own, so a list of two gives two reports.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            purchaseListener.onFail();
            return;
        }
        for (Purchase purchase : purchases)
            handlePurchase(purchase);
    }

    /** A completed purchase is consumed first, so it can be bought again, then reported. */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            purchaseListener.onFail();
            return;
        }
        // Consumes by the purchase's token. onSuccess receives the original Purchase only after
        // the store confirms the consume; a failed consume reports onFail even though the payment
        // went through.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                purchaseListener.onSuccess(purchase);
            else
                purchaseListener.onFail();
        });
    }

    /**
     * Requires initialize first. It ends the connection and clears the flag, but keeps the client
     * object, so later calls still go to it.
     */
    public void destroy() {
        billingClient.endConnection();
        bInitialized = false;
    }
}
