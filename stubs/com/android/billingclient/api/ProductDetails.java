/* Stand-in for Google Play Billing's ProductDetails (not the real library): a subscription has one
   offer with a token, an in-app product none (null). */
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    public static class SubscriptionOfferDetails {
        private final String token;
        SubscriptionOfferDetails(String token) { this.token = token; }
        public String getOfferToken() { return token; }
    }
    final String id, type;
    ProductDetails(String id, String type) { this.id = id; this.type = type; }
    public String getProductId() { return id; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(type) ? List.of(new SubscriptionOfferDetails("offer-" + id)) : null;
    }
}
