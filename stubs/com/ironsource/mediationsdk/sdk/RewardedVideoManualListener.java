/* Stand-in for IronSource's RewardedVideoManualListener (not the real SDK): adds the manual-load answers. */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface RewardedVideoManualListener extends RewardedVideoListener {
    void onRewardedVideoAdReady();
    void onRewardedVideoAdLoadFailed(IronSourceError error);
}
