/* Stand-in for Google Play Billing's QueryPurchasesParams (not the real library): the product type
   whose owned purchases to list. It is its own builder. */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String type;
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }
    public QueryPurchasesParams setProductType(String type) { this.type = type; return this; }
    public QueryPurchasesParams build() { return this; }
}
