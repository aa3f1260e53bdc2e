/* Stand-in for Firebase Analytics (not the real library): one instance. While collection is enabled (the default),
 * logEvent records the event in the public list `events` (for tests) as "name {key=value, ...}", keys sorted. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.*;

public final class FirebaseAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private volatile boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }
    public void setAnalyticsCollectionEnabled(boolean enabled) { this.enabled = enabled; }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        Map<String, Object> m = new TreeMap<>();
        if (params != null) for (String k : params.keySet()) m.put(k, params.get(k));
        events.add(name + " " + m);
    }
}
