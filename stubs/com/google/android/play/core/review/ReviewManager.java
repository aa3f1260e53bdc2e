/* Stand-in for Play Core's ReviewManager (not the real library): requestReviewFlow succeeds with a
   ReviewInfo; launchReviewFlow succeeds, or fails after a test calls setLaunchFails(true). */
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private static volatile boolean launchFails;

    public static void setLaunchFails(boolean fails) { launchFails = fails; }

    public Task<ReviewInfo> requestReviewFlow() { return new Task<>(new ReviewInfo(), null); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, launchFails ? new Exception("review flow failed") : null);
    }
}
