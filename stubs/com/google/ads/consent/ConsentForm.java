/* Stand-in for the Google ads consent library's ConsentForm (not the real library).
 * load() answers onConsentFormLoaded; show() opens an AlertDialog with one button per offered option
 * ("Personalized ads", "Non-personalized ads"); a click stores the choice in ConsentInformation and
 * calls onConsentFormClosed(status, false). show() before load has answered gives onConsentFormError.
 * setLoadFails(true), a test's own call, makes load() answer onConsentFormError, as a network error does.
 * Everything is delivered on the main thread. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

public class ConsentForm {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Builder b;
    private static volatile boolean loadFails;
    private volatile boolean loaded;

    private ConsentForm(Builder b) { this.b = b; }

    public static void setLoadFails(boolean fails) { loadFails = fails; }

    public void load() {
        MAIN.post(() -> {
            if (loadFails) {
                if (b.listener != null) b.listener.onConsentFormError("Consent form failed to load.");
                return;
            }
            loaded = true;
            if (b.listener != null) b.listener.onConsentFormLoaded();
        });
    }

    public void show() {
        boolean ready = loaded;
        MAIN.post(() -> {
            if (!ready) {
                if (b.listener != null) b.listener.onConsentFormError("Consent form is not ready to be displayed.");
                return;
            }
            AlertDialog.Builder d = new AlertDialog.Builder(b.context)
                    .setTitle("Ads consent")
                    .setMessage("Can we use your data to tailor ads for you? Privacy policy: " + b.privacyUrl)
                    .setCancelable(false);
            if (b.personalized) d.setPositiveButton("Personalized ads", (x, w) -> choose(ConsentStatus.PERSONALIZED));
            if (b.nonPersonalized) d.setNegativeButton("Non-personalized ads", (x, w) -> choose(ConsentStatus.NON_PERSONALIZED));
            d.show();
            if (b.listener != null) b.listener.onConsentFormOpened();
        });
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(b.context).setConsentStatus(status);
        if (b.listener != null) b.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized;

        public Builder(Context context, URL privacyUrl) { this.context = context; this.privacyUrl = privacyUrl; }

        public Builder withListener(ConsentFormListener l) { listener = l; return this; }

        public Builder withPersonalizedAdsOption() { personalized = true; return this; }

        public Builder withNonPersonalizedAdsOption() { nonPersonalized = true; return this; }

        public ConsentForm build() { return new ConsentForm(this); }
    }
}
