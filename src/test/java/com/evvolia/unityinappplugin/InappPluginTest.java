/*
 * Checks InappPlugin end to end against the billing test store, reading what reached Unity from
 * the log. start builds the activity, empties the store and offers id1 at price1 and id2 at
 * price2, so each test begins with no held purchase and unpaid answers. Prices reach Unity as
 * id|price pairs, each followed by '|'.
 */
package com.evvolia.unityinappplugin;

import static com.evvolia.shuriken.AppActivityTest.unityMessages;
import static org.junit.Assert.*;

import com.android.billingclient.api.TestStore;
import com.evvolia.shuriken.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InappPluginTest {
    private final InappPlugin plugin = InappPlugin.getInstance();

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        TestStore.reset();
        TestStore.offer("id1", "price1");
        TestStore.offer("id2", "price2");
    }

    @Test
    public void initSendsPricesAndUnpaidPurchasesFail() {
        plugin.init("Shop", new String[] {"id1", "id2"});
        plugin.purchase("id1");
        // An id with no fetched details fails without reaching the store.
        plugin.purchase("no-details");
        assertEquals(Arrays.asList("Shop.inappPriceInfo(id1|price1|id2|price2|)",
                "Shop.purchaseFailed()", "Shop.purchaseFailed()"), unityMessages());
    }

    @Test
    public void paidAndHeldPurchasesAreConsumedAndDelivered() {
        // The held id2 is delivered before the prices are sent, as the expected order below shows.
        TestStore.hold("id2");
        TestStore.setPaid();
        plugin.init("Shop", new String[] {"id1", "id2"});
        plugin.purchase("id1");
        assertEquals(Arrays.asList("Shop.purchaseSuccess(id2)",
                "Shop.inappPriceInfo(id1|price1|id2|price2|)", "Shop.purchaseSuccess(id1)"), unityMessages());
        // Both purchases were consumed, so the store holds nothing.
        assertTrue(TestStore.held().isEmpty());
    }

    @Test
    public void disconnectEndsTheConnectionAfterInitialize() {
        plugin.init("Shop", new String[] {"id1"});
        plugin.disconnect();
        assertFalse(PaymentManager.bInitialized);
        // Even a paying store yields purchaseFailed once the connection has ended.
        TestStore.setPaid();
        plugin.purchase("id1");
        assertEquals("Shop.purchaseFailed()", unityMessages().get(unityMessages().size() - 1));
    }
}
