/* Stand-in for the Google ads consent library's ConsentInformation (not the real library).
 * One instance per process. The location is unknown until requestConsentInfoUpdate answers, which
 * it does before returning (as from a cached answer): in the EEA only when debug geography EEA was
 * set. The status is UNKNOWN until a ConsentForm stores a choice (kept in SharedPreferences).
 * For tests: public static reset() drops the instance (location unknown, no debug settings again);
 * the stored status stays. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static ConsentInformation instance;
    private final SharedPreferences prefs;
    private final List<String> testDevices = new ArrayList<>();
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    private boolean locationKnown, inEea;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ads_consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation(context);
        return instance;
    }

    public static synchronized void reset() { instance = null; }

    public synchronized void addTestDevice(String id) { testDevices.add(id); }

    public synchronized void setDebugGeography(DebugGeography g) { debugGeography = g; }

    public synchronized boolean isRequestLocationInEeaOrUnknown() { return !locationKnown || inEea; }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0 || publisherIds[0] == null || publisherIds[0].isEmpty()) {
            listener.onFailedToUpdateConsentInfo("No publisher id");
            return;
        }
        synchronized (this) {
            locationKnown = true;
            inEea = debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
        }
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus status) { prefs.edit().putString("status", status.name()).commit(); }
}
