/* Stand-in for Google Play Billing's ProductDetailsResponseListener (not the real library): receives the product details answer. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
}
