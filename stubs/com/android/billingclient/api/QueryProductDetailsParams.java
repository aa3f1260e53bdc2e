/* Stand-in for Google Play Billing's QueryProductDetailsParams (not the real library): the products to
   look up. It and Product are their own builders. */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    public static class Product {
        String id, type;
        public static Product newBuilder() { return new Product(); }
        public Product setProductId(String id) { this.id = id; return this; }
        public Product setProductType(String type) { this.type = type; return this; }
        public Product build() { return this; }
    }
    List<Product> products = List.of();
    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }
    public QueryProductDetailsParams setProductList(List<Product> list) { products = List.copyOf(list); return this; }
    public QueryProductDetailsParams build() { return this; }
}
