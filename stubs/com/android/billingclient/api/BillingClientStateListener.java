/* Stand-in for Google Play Billing's BillingClientStateListener (not the real library): receives the setup answer. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
