/* Stand-in for Google Play Billing's SkuDetailsResponseListener (not the real library): receives the sku details answer. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
