/* Stand-in for the GameAnalytics SDK (not the real library): keeps the build and keys it is given.
 * For tests: public static `events` records each progression event as "Status:name" (e.g. "Start:LS1"). */
package com.gameanalytics.sdk;

import android.app.Activity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static volatile String build, gameKey, secretKey;

    public static void configureBuild(String b) { build = b; }

    public static void initializeWithGameKey(Activity activity, String key, String secret) { gameKey = key; secretKey = secret; }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String name) {
        events.add(status.name() + ":" + name);
    }
}
