/* Stand-in for Google Play Billing's SkuDetailsParams (not the real library): product ids and type to look up. */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final List<String> skus; final String type;
    private SkuDetailsParams(List<String> skus, String type) { this.skus = skus; this.type = type; }
    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private List<String> skus = List.of(); private String type;
        public Builder setSkusList(List<String> s) { skus = List.copyOf(s); return this; }
        public Builder setType(String t) { type = t; return this; }
        public SkuDetailsParams build() { return new SkuDetailsParams(skus, type); }
    }
}
