/* Stand-in for Google Play Billing's BillingFlowParams (not the real library): the product to buy
   (first of the list). It and ProductDetailsParams are their own builders. */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static class ProductDetailsParams {
        ProductDetails details; String offerToken;
        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails d) { details = d; return this; }
        public ProductDetailsParams setOfferToken(String t) { offerToken = t; return this; }
        public ProductDetailsParams build() { return this; }
    }
    List<ProductDetailsParams> list = List.of();
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> l) { list = List.copyOf(l); return this; }
    public BillingFlowParams build() { return this; }
}
