/* Stand-in for IronSource's Placement (not the real SDK): the placement and reward of a rewarded video. */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String name, rewardName;
    private final int rewardAmount;

    public Placement(String name, String rewardName, int rewardAmount) {
        this.name = name; this.rewardName = rewardName; this.rewardAmount = rewardAmount;
    }
}
