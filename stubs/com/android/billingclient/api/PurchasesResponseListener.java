/* Stand-in for Google Play Billing's PurchasesResponseListener (not the real library): receives the owned purchases answer. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
