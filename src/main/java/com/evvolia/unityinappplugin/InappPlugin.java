/*
 * Bridges a Unity game to Google Play Billing through PaymentManager and reports every result back
 * with UnitySendMessage to a named game object. init stores the target object name and product
 * ids, then gives three listeners to PaymentManager. When billing setup finishes, the first
 * listener queries existing purchases, hands over the stored ids and requests their details.
 * Prices and purchase outcomes then reach Unity as string messages.
 */
package com.evvolia.unityinappplugin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class InappPlugin {

    private String TAG = "InappPlugin";

    private static InappPlugin _instance;
    private String GAMEOBJECT_NAME = "InappManager";

    /**
     * Created on first call; later calls return the same object, so the ids and target name are
     * shared.
     */
    public static InappPlugin getInstance() {
        if( _instance == null ) {
            _instance = new InappPlugin();
        }
        return _instance;
    }

    void disconnect() {
        // destroy is only called when PaymentManager reports it was initialized.
        if (PaymentManager.bInitialized) {
            PaymentManager.getInstance(UnityPlayer.currentActivity).destroy();
        }
    }


    BillingClientStateListener _billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            // Runs whatever code billingResult carries, so these steps also start after a failed
            // setup.
            PaymentManager.getInstance(UnityPlayer.currentActivity).queryPurchases();
            PaymentManager.getInstance(UnityPlayer.currentActivity).resetmSkuIdList(itemIds);
            PaymentManager.getInstance(UnityPlayer.currentActivity).getSkuDetailsAsync();
        }
        @Override
        public void onBillingServiceDisconnected() {
        }
    };

    SkuDetailsResponseListener _skuDetailsResponseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
            // On a non-OK code or a null list nothing is sent, so Unity gets no price message at
            // all.
            if( billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK ) {
                return;
            }
            if( list == null ) {
                return;
            }
            StringBuilder priceInfo = new StringBuilder();
            for( SkuDetails skuDetails: list ) {
                String sku = skuDetails.getSku();
                String price = skuDetails.getPrice();
                // Each product adds two fields, so two products give "a|p1|b|p2|", ending with a
                // separator.
                priceInfo.append(sku).append('|').append(price).append('|');
            }
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, "inappPriceInfo", priceInfo.toString());
        }
    };

    PurchaseListener _purchaseListener = new PurchaseListener() {
        @Override
        public void onSuccess(Purchase purchase) {
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, "purchaseSuccess", purchase.getSku() );
        }

        @Override
        public void onFail() {
            // Failures carry an empty payload, so Unity cannot tell which product failed.
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, "purchaseFailed", "" );
        }
    };



    /**
     * Ids accumulate across init calls, and duplicates are kept.
     */
    ArrayList<String> itemIds = new ArrayList<String>() ;

    public void init( String GameObjectName, String[] _itemIds ) {
        // Replaces the default name used by every UnitySendMessage call in this class.
        GAMEOBJECT_NAME = GameObjectName;
        for( String itemid : _itemIds )
            itemIds.add( itemid );

        PaymentManager.getInstance(UnityPlayer.currentActivity).initialize(
            _billingClientStateListener, _skuDetailsResponseListener, _purchaseListener );
    }

    public void purchase(String skuid) {
        PaymentManager.getInstance(UnityPlayer.currentActivity).purchase(skuid);
    }
}
