/*
 * Base for the Robolectric tests of AppActivity. launch() resets process-wide statics and the
 * fakes' recorded state, builds the activity and advances the main looper's clock through its
 * delayed start-up, bringing the network up partway. Tests read what reached the game through
 * calls() and called(), which copy AndroidJNI.calls. settle() and waitUntil() link real background
 * threads with the paused main looper: they sleep in real time and then run whatever those threads
 * posted.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ironsource.mediationsdk.IronSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.AISCommon;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

/** Launches AppActivity as Android does and plays the host's part (network, time, waiting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /** Creates, starts and resumes the activity, runs its delayed start-up with a network. */
    protected AppActivity launch() {
        // The reset comes first so that the new activity's start-up sees a new process's values.
        resetProcessState();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The looper is advanced 2100 ms before the network comes up, then 6000 ms more, so the
        // tasks scheduled on either side of that change all run.
        idleFor(2100);
        // setOnline works through the network callbacks the activity registered, so it has to come
        // after setup().
        setOnline(true);
        idleFor(6000);
        settle();
        return activity;
    }

    /** Statics outlive a test in Robolectric's sandbox: start each launch from a new process's state. */
    private static void resetProcessState() {
        AndroidJNI.calls.clear();
        AISCommon.IsInternetConnectedOrNot = false;
        AISCommon.enableGDPR = false;
        AISCommon.UserNPAResponse = 0;
        FirebaseFirestore.clearAll();
        FirebaseAuth.getInstance().signOut();
        FirebaseAnalytics.events.clear();
        GameAnalytics.events.clear();
        IronSource.reset();
        ConsentInformation.reset();
        ConsentForm.setLoadFails(false);
        BillingClient.resetStore();
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.UPDATE_NOT_AVAILABLE);
        ReviewManager.setLaunchFails(false);
        AppActivity.DBUserName = null;
        AppActivity.isIronSourceFullAdInit = false;
        AppActivity.isIronSourceRewardInit = false;
        AppActivity.isOnlyIronSource = false;
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback is told that the same network, built with id 1, became
        // available or was lost.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (online) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    protected static void idleFor(long millis) {
        // Advances the paused main looper's clock and runs each task due within that span; it does
        // not wait for real threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs main-looper work until the condition holds, letting background threads finish. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The 10-second limit is wall-clock time, not looper time; on a timeout the game calls
        // recorded so far go into the failure message.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        throw new AssertionError("timed out; game side got " + AndroidJNI.calls);
    }

    /** Lets background work started so far finish and delivers what it posted. */
    protected static void settle() {
        // 30 rounds of a 10 ms real sleep followed by an idle give about 300 ms. idle() runs only
        // tasks already due, so delayed posts still need idleFor.
        for (int i = 0; i < 30; i++) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static boolean called(String call) {
        return calls().contains(call);
    }

    protected static List<String> calls() {
        // The list is copied under its lock, so callers can iterate the copy while other threads
        // append to the original.
        synchronized (AndroidJNI.calls) {
            return new ArrayList<>(AndroidJNI.calls);
        }
    }

    private static void sleep(long millis) {
        try {
            // An interrupt is turned into an AssertionError, so the helpers need no checked
            // exception.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
