/* Stand-in for Google Play Billing's PurchasesUpdatedListener (not the real library): receives the billing flow answer. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
