/* Stand-in for Google Mobile Ads' AdLoadCallback (not the real SDK): the answer to a load, on the main thread. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
