/* Stand-in for Google Mobile Ads' MobileAds (not the real SDK): keeps the last RequestConfiguration. */
package com.google.android.gms.ads;

public class MobileAds {
    private static volatile RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration c) { configuration = c; }

    public static RequestConfiguration getRequestConfiguration() { return configuration; }
}
