// Test-only access to the Play Billing stand-in's store: what it offers and holds, and whether it
// answers paid. Only tests set it to paid.
package com.android.billingclient.api;

import java.util.List;

public class TestStore {
    public static void reset() {
        BillingClient.offered.clear();
        BillingClient.held.clear();
        BillingClient.paid = false;
    }

    public static void offer(String sku, String price) {
        BillingClient.offered.put(sku, price);
    }

    public static void hold(String sku) {
        BillingClient.held.add(new Purchase(sku, sku + "-token"));
    }

    public static void setPaid() {
        BillingClient.paid = true;
    }

    public static List<Purchase> held() {
        return BillingClient.held;
    }
}
