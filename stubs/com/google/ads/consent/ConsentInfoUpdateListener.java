/* Stand-in for the Google ads consent library's ConsentInfoUpdateListener (not the real library). */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus status);
    void onFailedToUpdateConsentInfo(String reason);
}
