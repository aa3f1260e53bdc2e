/* Stand-in for Google Play Billing's ConsumeParams (not the real library): the purchase token to
   consume. It is its own builder. */
package com.android.billingclient.api;

public class ConsumeParams {
    String token;
    public static ConsumeParams newBuilder() { return new ConsumeParams(); }
    public ConsumeParams setPurchaseToken(String t) { token = t; return this; }
    public ConsumeParams build() { return this; }
}
