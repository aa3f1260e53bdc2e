/*
 * Exercises the activity's billing flows against a fake BillingClient whose catalogue each test
 * stocks with a product id, type and price. OpenSubscriptionStore takes a product id, in places
 * with a Yes or No prefix in different letter cases. Results are read from the game calls
 * InAppPurchased, IsSubscription and InAppPriceListCallback. payNextFlow makes only the next
 * purchase flow pay; any other flow ends unpaid.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;

public class BillingTest extends AppTestBase {
    static final String P = "com.gameicreate.christmasstreetfoodtruck.";
    static final String SUB = P + "subscription1", COINS = P + "d250";

    private void stock() {
        BillingClient.addProduct(SUB, BillingClient.ProductType.SUBS, "$4.99");
        BillingClient.addProduct(COINS, BillingClient.ProductType.INAPP, "$0.99");
    }

    private void buy(String id) {
        // Only the next flow is marked paid; settle() then lets the flow's answer arrive.
        BillingClient.payNextFlow();
        AppActivity.OpenSubscriptionStore(id);
        settle();
    }

    private static long count(String call) {
        // Counts exact matches only, so a repeated purchase shows as a count of 2.
        return calls().stream().filter(call::equals).count();
    }

    @Test
    public void startUpSendsThePricesTheCatalogueHolds() {
        launch();
        // With an empty catalogue no price list is sent to the game.
        assertFalse(calls().toString().contains("InAppPriceListCallback"));
        // launch() empties the store first; this post runs during its start-up, before prices are asked.
        new Handler(Looper.getMainLooper()).post(() -> {
            stock();
            BillingClient.addProduct(P + "d800", BillingClient.ProductType.INAPP, "$2.99");
        });
        launch();
        // The list opens with the two in-app ids in the order they were added, then a null, and
        // the prices follow the same order.
        assertTrue(calls().toString(), calls().stream().anyMatch(c -> c.startsWith(
                "InAppPriceListCallback([" + COINS + ", " + P + "d800, null") && c.contains("[$0.99, $2.99, null")));
    }

    @Test
    public void unpaidFlowsBuyNothingAndLetTheNextRun() {
        launch();
        stock();
        for (String id : new String[] {"Yes" + SUB, "No" + COINS, COINS}) {
            AppActivity.OpenSubscriptionStore(id);
            // The flag is set at once by the call, before any store work runs.
            assertTrue(activity.isInAppRunning);
            settle();
            // Cleared only by the flow's answer: the store found the product as its own type.
            assertFalse(id, activity.isInAppRunning);
        }
        // No flow was paid, so none of the three ids is reported as purchased.
        assertFalse(calls().toString().contains("InAppPurchased"));
    }

    @Test
    public void paidPurchasesReachTheGame() {
        launch();
        stock();
        // Cleared so that the assertion below proves the purchase set it.
        AppActivity.ActiveSubcriptionID = null;
        buy("Yes" + SUB);
        // waitUntil keeps idling until the subscription status reaches the game, rather than
        // relying on one fixed settle().
        waitUntil(() -> called("IsSubscription(true)"));
        // A paid purchase reports YES plus the product id, then purchaseSucceed.
        assertTrue(called("InAppPurchased(YES" + SUB + ")") && called("InAppPurchased(purchaseSucceed)"));
        assertEquals(SUB, AppActivity.ActiveSubcriptionID);
        assertEquals(1, Cocos2dxHelper.getIntegerForKey("InAppQuantity", 0));
        buy(COINS);
        buy(COINS);
        // Consumed, so the store sells it again.
        assertEquals(2, count("InAppPurchased(YES" + COINS + ")"));
    }

    @Test
    public void checkPurchaseTellsWhetherASubscriptionIsOwned() throws Exception {
        launch();
        // Private, as the game calls it through JNI.
        Method check = AppActivity.class.getDeclaredMethod("checkPurchase");
        check.setAccessible(true);
        // invoke(null) calls the static method with no instance.
        check.invoke(null);
        // Nothing has been bought yet, so the answer is false.
        waitUntil(() -> called("IsSubscription(false)"));
        stock();
        buy(SUB);
        // Cleared so that only the second check's answer can match.
        AndroidJNI.calls.clear();
        check.invoke(null);
        waitUntil(() -> called("IsSubscription(true)"));
        assertFalse(called("IsSubscription(false)"));
    }

    @Test
    public void storeErrorsOwnedProductsAndBusyOrMissingClients() throws Exception {
        launch();
        stock();
        // failNextQuery makes the product lookup fail, which the game hears as purchaseFailed.
        BillingClient.failNextQuery();
        AppActivity.OpenSubscriptionStore("YES" + COINS);
        settle();
        assertTrue(called("InAppPurchased(purchaseFailed)"));
        // A lower-case no prefix still ends in a purchase.
        buy("no" + SUB);
        assertTrue(called("InAppPurchased(YES" + SUB + ")"));
        // The store refuses the owned subscription; the call made while that flow runs does nothing.
        BillingClient.payNextFlow();
        // The COINS call comes while the SUB flow is still running.
        AppActivity.OpenSubscriptionStore(SUB);
        AppActivity.OpenSubscriptionStore(COINS);
        settle();
        assertEquals(1, count("InAppPurchased(YES" + SUB + ")"));
        // The flag is cleared again after the refused flow.
        assertFalse(activity.isInAppRunning);
        // Before setupSubscription has run there is no client.
        Field client = AppActivity.class.getDeclaredField("billingClient_Subs");
        client.setAccessible(true);
        // The field is static, so set(null, null) clears it for the whole process; a purchase
        // started afterwards reaches no store.
        client.set(null, null);
        AppActivity.OpenSubscriptionStore(COINS);
        settle();
        assertFalse(called("InAppPurchased(YES" + COINS + ")"));
    }
}
