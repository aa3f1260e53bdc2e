/* Stand-in for Google Play Billing's Purchase (not the real library): a paid purchase of one product,
   quantity 1. Clients get copies; the store keeps its own. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public interface PurchaseState { int PURCHASED = 1; }
    final String product, type, token;
    boolean acknowledged;

    Purchase(String product, String type, String token, boolean acknowledged) {
        this.product = product; this.type = type; this.token = token; this.acknowledged = acknowledged;
    }
    Purchase copy() { return new Purchase(product, type, token, acknowledged); }
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public List<String> getProducts() { return List.of(product); }
    public boolean isAcknowledged() { return acknowledged; }
    public String getPurchaseToken() { return token; }
    public int getQuantity() { return 1; }
    @Override public String toString() { return "Purchase{" + product + ", token=" + token + ", acknowledged=" + acknowledged + "}"; }
}
