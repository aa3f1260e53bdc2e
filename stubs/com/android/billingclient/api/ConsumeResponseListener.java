/* Stand-in for Google Play Billing's ConsumeResponseListener (not the real library): receives the consume answer. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
