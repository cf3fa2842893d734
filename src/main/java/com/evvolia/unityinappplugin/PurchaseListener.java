/*
 * Callbacks from PaymentManager: a consumed purchase, or a bare failure.
 */
package com.evvolia.unityinappplugin;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onSuccess(Purchase purchase);

    void onFail();
}
