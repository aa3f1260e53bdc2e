/* Shared base of this stand-in's full-screen ads (no such class in the real Google Mobile Ads SDK).
 * Ads always fill: a load answers onAdLoaded on the main thread, or onAdFailedToLoad for an empty
 * unit id. A show posts, in order, showed, the reward (amount 1, type "Reward") for rewarded kinds,
 * and dismissed; an ad that was already shown answers onAdFailedToShowFullScreenContent instead. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.rewarded.RewardItem;
import java.util.function.Function;

public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private volatile FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }

    protected static <T> void answerLoad(String adUnitId, AdLoadCallback<T> cb, Function<String, T> make) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) cb.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id"));
            else cb.onAdLoaded(make.apply(adUnitId));
        });
    }

    protected void present(Activity activity, OnUserEarnedRewardListener reward) {
        boolean again;
        synchronized (this) { again = shown; shown = true; }
        MAIN.post(() -> {
            FullScreenContentCallback c = callback;
            if (again) {
                if (c != null) c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            if (c != null) c.onAdShowedFullScreenContent();
            if (reward != null) reward.onUserEarnedReward(new RewardItem(1));
            if (c != null) c.onAdDismissedFullScreenContent();
        });
    }
}
