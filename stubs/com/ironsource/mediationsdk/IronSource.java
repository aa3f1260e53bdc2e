/* Stand-in for the IronSource mediation SDK (not the real library); the network always fills.
 * Callbacks are posted to the main thread. A load for a unit that init has not named fails; an ad
 * becomes ready when its load answer is delivered and is used up by its show.
 * For tests: public static `calls` records, in order, "init(key, UNIT, ...)", "loadInterstitial()",
 * "onPause()" and "onResume()"; public static reset() forgets all state (units, listeners, ready ads, calls). */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    private static InterstitialListener interstitialListener;
    private static RewardedVideoManualListener videoListener;
    private static boolean interstitialReady, videoReady;

    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        List<String> args = new ArrayList<>();
        args.add(appKey);
        for (AD_UNIT u : adUnits) { units.add(u); args.add(u.name()); }
        calls.add("init(" + String.join(", ", args) + ")");
    }

    public static synchronized void setInterstitialListener(InterstitialListener l) { interstitialListener = l; }

    public static synchronized void setManualLoadRewardedVideo(RewardedVideoManualListener l) { videoListener = l; }

    public static synchronized void loadInterstitial() {
        calls.add("loadInterstitial()");
        boolean inited = units.contains(AD_UNIT.INTERSTITIAL);
        MAIN.post(() -> {
            InterstitialListener l;
            synchronized (IronSource.class) { if (inited) interstitialReady = true; l = interstitialListener; }
            if (l == null) return;
            if (inited) l.onInterstitialAdReady();
            else l.onInterstitialAdLoadFailed(new IronSourceError(510, "Interstitial was not initialized"));
        });
    }

    public static synchronized boolean isInterstitialReady() { return interstitialReady; }

    public static synchronized void showInterstitial() {
        boolean ready = interstitialReady;
        interstitialReady = false;
        InterstitialListener l = interstitialListener;
        if (l == null) return;
        // Open, show-succeeded and close are posted back to back in one main-thread task here,
        // while the real SDK sends close only when the ad leaves the screen; no click callback is
        // ever sent by this stub.
        MAIN.post(() -> {
            if (!ready) { l.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show")); return; }
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static synchronized void loadRewardedVideo() {
        boolean inited = units.contains(AD_UNIT.REWARDED_VIDEO);
        MAIN.post(() -> {
            RewardedVideoManualListener l;
            synchronized (IronSource.class) { if (inited) videoReady = true; l = videoListener; }
            if (l == null) return;
            if (inited) l.onRewardedVideoAdReady();
            else l.onRewardedVideoAdLoadFailed(new IronSourceError(510, "Rewarded video was not initialized"));
        });
    }

    public static synchronized boolean isRewardedVideoAvailable() { return videoReady; }

    public static synchronized void showRewardedVideo() {
        boolean ready = videoReady;
        videoReady = false;
        RewardedVideoManualListener l = videoListener;
        if (l == null) return;
        // As with interstitials, the whole open, start, end, reward and close sequence runs in one
        // main-thread task here, always with the same placement and a reward of 1.
        MAIN.post(() -> {
            if (!ready) { l.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show")); return; }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Reward", 1));
            l.onRewardedVideoAdClosed();
        });
    }

    public static void onPause(Activity activity) { calls.add("onPause()"); }

    public static void onResume(Activity activity) { calls.add("onResume()"); }

    public static synchronized void reset() {
        calls.clear();
        units.clear();
        interstitialListener = null;
        videoListener = null;
        interstitialReady = videoReady = false;
    }
}
