/* Stand-in for Google Mobile Ads' RewardItem (not the real SDK): the reward's amount. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;

    public RewardItem(int amount) { this.amount = amount; }

    public int getAmount() { return amount; }
}
