/* Stand-in for Google Play Billing's BillingClient (not the real library). One store per process
   (catalogue, owned purchases) seen by every client; answers come on the main thread. A billing
   flow is not paid (USER_CANCELED) unless a test asked for it. The client is its own builder.
   Test hooks: addProduct(id, type, price) puts a product in the catalogue; payNextFlow() makes the
   next launchBillingFlow pay; failNextQuery() makes the next queryProductDetailsAsync answer ERROR (6);
   resetStore() empties the store and clears both switches. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.*;

public class BillingClient {
    public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8; }
    public interface ProductType { String SUBS = "subs", INAPP = "inapp"; }
    public interface SkuType { String INAPP = "inapp"; }

    // Guarded by BillingClient.class.
    private static final Map<String, String[]> catalogue = new LinkedHashMap<>(); // id -> {type, price}
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextFlowPays, nextQueryFails;
    private PurchasesUpdatedListener listener;

    public static synchronized void addProduct(String id, String type, String price) { catalogue.put(id, new String[] {type, price}); }
    public static synchronized void payNextFlow() { nextFlowPays = true; }
    public static synchronized void failNextQuery() { nextQueryFails = true; }
    public static synchronized void resetStore() { catalogue.clear(); owned.clear(); nextFlowPays = nextQueryFails = false; }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient setListener(PurchasesUpdatedListener l) { listener = l; return this; }
    /**
     * Checks nothing, whereas the real builder's build() throws when no purchases listener was
     * set.
     */
    public BillingClient build() { return this; }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
    private static String typeOf(String id) { String[] e = catalogue.get(id); return e == null ? null : e[0]; }

    /**
     * Answers OK without connecting to anything; in the real library, calls made before setup fail
     * with SERVICE_DISCONNECTED, a check this stub never makes.
     */
    public void startConnection(BillingClientStateListener l) {
        post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String id : p.skus) if (p.type.equals(typeOf(id))) found.add(new SkuDetails(id, catalogue.get(id)[1]));
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        int code;
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product q : p.products) if (q.type.equals(typeOf(q.id))) found.add(new ProductDetails(q.id, q.type));
            // 6 is ERROR in the real BillingResponseCode, a constant this stub's interface leaves
            // out.
            code = nextQueryFails ? 6 : BillingResponseCode.OK;
            nextQueryFails = false;
        }
        post(() -> l.onProductDetailsResponse(new BillingResult(code), found));
    }

    /**
     * Opens no purchase screen, unlike the real library; the flow pays only after payNextFlow()
     * and otherwise answers USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams p) {
        ProductDetails d = p.list.get(0).details;
        int code = BillingResponseCode.OK;
        Purchase bought = null;
        synchronized (BillingClient.class) {
            for (Purchase o : owned) if (o.product.equals(d.id)) code = BillingResponseCode.ITEM_ALREADY_OWNED;
            if (code == BillingResponseCode.OK && nextFlowPays) {
                nextFlowPays = false;
                bought = new Purchase(d.id, d.type, UUID.randomUUID().toString(), false);
                owned.add(bought);
            }
        }
        List<Purchase> got = bought == null ? null : List.of(bought.copy());
        int answer = got != null || code != BillingResponseCode.OK ? code : BillingResponseCode.USER_CANCELED;
        PurchasesUpdatedListener l = listener;
        post(() -> l.onPurchasesUpdated(new BillingResult(answer), got));
        return new BillingResult(code);
    }

    public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase o : owned) if (o.type.equals(p.type)) found.add(o.copy());
        }
        post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase o : owned) if (o.token.equals(p.token)) { o.acknowledged = true; code = BillingResponseCode.OK; }
        }
        BillingResult r = new BillingResult(code);
        post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
        boolean removed;
        synchronized (BillingClient.class) { removed = owned.removeIf(o -> o.token.equals(p.token)); }
        BillingResult r = new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> l.onConsumeResponse(r, p.token));
    }
}
