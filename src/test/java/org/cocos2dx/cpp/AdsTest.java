/*
 * Drives AppActivity's ad paths through the base class's launch() and checks what reached the game
 * in the recorded JNI calls and in IronSource's call log. The paths covered are the AdMob
 * interstitial, rewarded video and rewarded interstitial, the IronSource interstitial and video,
 * EEA consent, and the choice of ad mode by country. AppActivity keeps its ad state in statics, so
 * freshAdStatics clears the loaded flags, the last-show time and the unit ids by reflection before
 * each test, and launch() resets the rest. After each load or show the tests mostly call settle(),
 * so SDK work and its main-thread callbacks finish before anything is asserted.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.ais.constants.Constants;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {
    /**
     * The tests compare the positions of READY and CLOSED in calls() to prove that an interstitial
     * show came before its close.
     */
    static final String READY = "isIntertialAdReadyToDisplay(true)", CLOSED = "FullAdClosedCallback(true)";
    static final String ADS_TOAST = "ShowToast(Ads Not Available, Please Try After Sometime!)";
    static final String NET_TOAST = "ShowToast(Please check your internet connection and try again..!)";

    /** A new process has shown and loaded no ad; these statics outlive a test. */
    @Before
    public void freshAdStatics() throws Exception {
        // With PrevAdsDisplayTime at 0 the interval since the last interstitial counts as passed,
        // so the first show in a test is allowed.
        setStatic("PrevAdsDisplayTime", 0L);
        setStatic("isRewardLoaded", false);
        setStatic("isInterstitialLoaded", false);
        // Null unit ids stand for AdMob not yet initialised; launchWithAdmob sets all three.
        AppActivity.ADMOB_INTERSTITIAL_ID = AppActivity.ADMOB_REWARDVIDEO_ID = AppActivity.ADMOB_REWARDVIDEO_INTERSTITIAL_ID = null;
    }

    private static void setStatic(String name, Object value) throws Exception {
        // getDeclaredField reaches private fields, and f.set(null, ...) works because the fields
        // are static.
        Field f = AppActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void launchWithAdmob(String unitId) {
        launch();
        // The same unit id serves the interstitial, the rewarded video and the rewarded
        // interstitial.
        activity.initializeAdmob(80, "app", unitId, unitId, unitId);
    }

    private static long count(List<String> list, String item) {
        // The stream runs under the list's own lock, the same lock calls() takes on
        // AndroidJNI.calls, so an append from another thread cannot interleave with it.
        synchronized (list) {
            return list.stream().filter(item::equals).count();
        }
    }

    private static void saveCountry(String country) {
        // This is the country the activity reads at launch; commit() writes synchronously, so the
        // next launch() sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("UCountry", 0).edit().putString("userCountry", country).commit();
    }

    private static boolean admobStartTried() {
        // A log line under tag Database with this exact message marks an attempt to start AdMob.
        // The search covers every log of the test, not only those of the latest launch.
        return ShadowLog.getLogsForTag("Database").stream().anyMatch(l -> l.msg.equals("mobileads Exception 2"));
    }

    @Test
    public void eeaConsentStoresNonPersonalisedThenRunsFurtherProcess() {
        // The post runs after launch() has reset the switches.
        new Handler(Looper.getMainLooper()).post(() -> AISCommon.enableGDPR = true);
        launch();
        // Until the consent form is answered, the rest of start-up has not run.
        assertFalse(activity.IsFurtherProcessCalled);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // furtherProcess ends at the hidden IronSource key (README, "Hidden strings").
        assertThrows(Resources.NotFoundException.class, () -> {
            // The negative button answers with non-personalised ads, and the answer's follow-up
            // runs when the looper is idled.
            form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        // The choice is kept in the consent SDK and also mirrored in UserNPAResponse as 1.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        assertEquals(1, AISCommon.UserNPAResponse);
        assertTrue(activity.IsFurtherProcessCalled);
    }

    @Test
    public void eeaConsentFormThatFailsToLoadStillRunsFurtherProcess() {
        // setLoadFails(true) makes the consent form fail to load, and the later assertion shows
        // that start-up still reaches the further process.
        new Handler(Looper.getMainLooper()).post(() -> {
            AISCommon.enableGDPR = true;
            ConsentForm.setLoadFails(true);
        });
        // furtherProcess ends at the hidden IronSource key (README, "Hidden strings").
        assertThrows(Resources.NotFoundException.class, this::launch);
        // activity is still set because launch() assigns it before the idle that throws.
        assertTrue(activity.IsFurtherProcessCalled);
    }

    @Test
    public void savedCountryChoosesTheAdMode() {
        // A saved country of Iran selects IronSource-only mode in both the static flag and the
        // game's IsOnlyISAds key, and no AdMob start is attempted.
        saveCountry("Iran");
        launch();
        assertTrue(AppActivity.isOnlyIronSource && Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false));
        assertFalse(admobStartTried());
        // The no-start check has to come before this second launch, because the log search also
        // sees this launch's logs.
        saveCountry("France");
        launch();
        // The default of true makes the check fail if the IsOnlyISAds key was never written.
        assertFalse(AppActivity.isOnlyIronSource || Cocos2dxHelper.getBoolForKey("IsOnlyISAds", true));
        assertTrue(admobStartTried());
    }

    @Test
    public void initializeAdmobKeepsUnitIdsUnlessStoreSevenOrAdmobOff() {
        launch();
        // initializeAdmob must install a new request configuration object, hence assertNotSame
        // against the one taken before the call.
        RequestConfiguration before = MobileAds.getRequestConfiguration();
        activity.initializeAdmob(80, "app", "inter", "reward", "rewardInter");
        assertNotSame(before, MobileAds.getRequestConfiguration());
        assertEquals("inter reward rewardInter", AppActivity.ADMOB_INTERSTITIAL_ID + " "
                + AppActivity.ADMOB_REWARDVIDEO_ID + " " + AppActivity.ADMOB_REWARDVIDEO_INTERSTITIAL_ID);
        // With store 7, and again with enableAdmob false, initializeAdmob leaves the earlier unit
        // ids alone; ADMOB_INTERSTITIAL_ID still being inter proves it for both calls.
        AISCommon.MyStore = "7";
        activity.initializeAdmob(80, "app", "x", "x", "x");
        // launch() does not reset MyStore or enableAdmob, so each is restored right after its
        // call.
        AISCommon.MyStore = Constants.STORE;
        AISCommon.enableAdmob = false;
        activity.initializeAdmob(80, "app", "x", "x", "x");
        AISCommon.enableAdmob = true;
        assertEquals("inter", AppActivity.ADMOB_INTERSTITIAL_ID);
    }

    @Test
    public void admobInterstitialLoadsShowsAndReportsItsClose() {
        launchWithAdmob("unit");
        // The interstitial is loaded and then shown; READY must appear in the game calls and come
        // before CLOSED.
        AppActivity.loadInterstitialWhenNeeded();
        settle();
        AppActivity.showInterstitialAd();
        settle();
        assertTrue(calls().indexOf(READY) >= 0 && calls().indexOf(READY) < calls().indexOf(CLOSED));
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        launchWithAdmob("unit");
        // With no ad loaded, the show only gives the ads-unavailable toast; after settle() a video
        // is available.
        AppActivity.showVideoAd();
        assertTrue(called(ADS_TOAST));
        settle();
        assertTrue(AppActivity.isRewardVideoAvailable());
        AppActivity.showVideoAd();
        settle();
        // AdMob's rewarded video gives the game a reward of 1.
        assertTrue(called("getReward(1)"));
        // 3000 ms of looper time lets the toast debounce window pass, so the next toast can be
        // recorded.
        idleFor(3000);
        // Once offline, the show gives the internet toast instead of an ad.
        setOnline(false);
        AppActivity.showVideoAd();
        assertTrue(called(NET_TOAST));
    }

    @Test
    public void rewardedInterstitialRewardsAndReloads() {
        launchWithAdmob("unit");
        activity.loadRewardInterstitialAd();
        settle();
        assertTrue(AppActivity.isRewardInterstitialAvailable());
        AppActivity.showRewardInterstitialAd();
        settle();
        assertTrue(called("getReward(1)"));
        // The ad is available again after the show, so a new one was loaded once the first was
        // used.
        assertTrue(AppActivity.isRewardInterstitialAvailable());
    }

    @Test
    public void ironSourceInterstitialStartsOnceLoadsAndShows() {
        launch();
        // The flag is set only after launch(), because launch() clears it.
        AppActivity.isOnlyIronSource = true;
        AppActivity.loadISInterstitialWhenNeeded();
        settle();
        AppActivity.showISInterstitialAd();
        settle();
        assertTrue(calls().indexOf(READY) >= 0 && calls().indexOf(READY) < calls().indexOf(CLOSED));
        // A second load does not initialise IronSource again: the log holds one init followed by
        // two loadInterstitial calls.
        AppActivity.loadISInterstitialWhenNeeded();
        assertEquals("[init(YOUR_IRONSOURCE_APP_KEY, INTERSTITIAL), loadInterstitial(), loadInterstitial()]",
                IronSource.calls.toString());
    }

    @Test
    public void ironSourceVideoLoadsShowsAndRewards() {
        launch();
        AppActivity.isOnlyIronSource = true;
        AppActivity.setupISVideoAd();
        settle();
        // The game learns that an IronSource video is loaded through the IsironsourceRewardLoaded
        // key.
        assertTrue(Cocos2dxHelper.getBoolForKey("IsironsourceRewardLoaded", false));
        AppActivity.showISVideoAd();
        settle();
        // IronSource's video gives a reward of 100, where AdMob's gives 1.
        assertTrue(called("getReward(100)"));
        // The show used up the video, so an immediate second show gives the ads-unavailable toast.
        AppActivity.showISVideoAd();
        assertTrue(called(ADS_TOAST));
        settle();
        // In IronSource-only mode the AdMob entry takes IronSource's video.
        AppActivity.showVideoAd();
        settle();
        // The two rewards of 100 come from showISVideoAd and from showVideoAd, which was routed to
        // IronSource.
        assertEquals(2, count(calls(), "getReward(100)"));
    }

    @Test
    public void adRemovalStopsInterstitialLoadsAndShows() {
        launchWithAdmob("unit");
        AppActivity.loadInterstitialWhenNeeded();
        settle();
        AppActivity.isOnlyIronSource = true;
        AppActivity.loadISInterstitialWhenNeeded();
        settle();
        // hideAd records that ads were removed, and checkAd then reports true.
        AppActivity.hideAd();
        assertTrue(AppActivity.checkAd());
        // Both interstitials are loaded, yet with ads removed neither is shown.
        AppActivity.showInterstitialAd();
        AppActivity.showISInterstitialAd();
        settle();
        assertFalse(called(READY));
        // The removal outlives launch(): the AdMob load never starts, and IronSource is never
        // called even in IronSource-only mode.
        launch();
        AppActivity.loadInterstitialWhenNeeded();
        assertFalse(activity.isInterstitialAdLoading);
        AppActivity.isOnlyIronSource = true;
        AppActivity.loadISInterstitialWhenNeeded();
        assertTrue(IronSource.calls.isEmpty());
    }

    @Test
    public void toastsShowOncePerDebounceWindow() {
        launch();
        // With nothing loaded the first show gives the ads-unavailable toast; the second show and
        // the internet toast fall in the same window and are dropped.
        AppActivity.showRewardInterstitialAd();
        AppActivity.showRewardInterstitialAd();
        activity.showInternetToast();
        assertEquals(1, count(calls(), ADS_TOAST));
        assertFalse(called(NET_TOAST));
        // Taking the first toast's time as t: at t+3000 the internet toast shows and its twin is
        // dropped, and at t+5000 it shows again. So the window lies between 0 and 2000 ms.
        idleFor(3000);
        activity.showInternetToast();
        activity.showInternetToast();
        assertEquals(1, count(calls(), NET_TOAST));
        idleFor(2000);
        activity.showInternetToast();
        assertEquals(2, count(calls(), NET_TOAST));
    }

    @Test
    public void ironSourceFollowsPauseAndResumeOnceStarted() {
        launch();
        // Pause and resume reach IronSource only after an IronSource ad kind has been set up;
        // before that its log stays empty.
        controller.pause().resume();
        assertTrue(IronSource.calls.isEmpty());
        AppActivity.isOnlyIronSource = true;
        AppActivity.setupISVideoAd();
        controller.pause().resume();
        assertTrue(IronSource.calls.toString().endsWith(", onPause(), onResume()]"));
    }

    @Test
    public void interstitialsKeepFifteenMinutesApartThenFallToIronSource() throws Exception {
        launchWithAdmob("unit");
        AppActivity.loadInterstitialWhenNeeded();
        settle();
        AppActivity.showInterstitialAd();
        settle();
        AppActivity.loadInterstitialWhenNeeded();
        settle();
        // This second show, with a new ad loaded just after the first, is held back by the 900000
        // ms (15 minute) interval, so READY is counted once.
        AppActivity.showInterstitialAd();
        settle();
        assertEquals(1, count(calls(), READY));
        // Moving the last show back 900000 ms makes the interval elapse, and the third show brings
        // the count of CLOSED to 2.
        setStatic("PrevAdsDisplayTime", System.currentTimeMillis() - 900000);
        AppActivity.showInterstitialAd();
        settle();
        assertEquals(2, count(calls(), CLOSED));
        AppActivity.isOnlyIronSource = true;
        AppActivity.loadISInterstitialWhenNeeded();
        settle();
        setStatic("PrevAdsDisplayTime", 0L);
        // In IronSource-only mode, with PrevAdsDisplayTime at 0, the AdMob entry shows
        // IronSource's interstitial, which gives the third close.
        AppActivity.showInterstitialAd();
        settle();
        assertEquals(3, count(calls(), CLOSED));
    }

    @Test
    public void failedLoadsRetryAndBackOff() {
        // An empty unit id makes each AdMob load fail, and each failure logs an empty-ad-unit
        // message under tag Database.
        launchWithAdmob("");
        AppActivity.isOnlyIronSource = true;
        // AdMob interstitial: the load and three retries fail, then IronSource is asked.
        AppActivity.loadInterstitialWhenNeeded();
        settle();
        assertEquals(4, ShadowLog.getLogsForTag("Database").stream().filter(l -> l.msg.contains("empty ad unit")).count());
        assertEquals("[init(YOUR_IRONSOURCE_APP_KEY, INTERSTITIAL), loadInterstitial()]", IronSource.calls.toString());
        // IronSource interstitial: a failed load is retried twice.
        AppActivity.showISInterstitialAd();
        // This show uses up IronSource's interstitial, so the next load goes out and its failures
        // are fed in by hand.
        settle();
        AppActivity.loadISInterstitialWhenNeeded();
        for (int i = 0; i < 3; i++) {
            activity.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill"));
        }
        // Of the four loadInterstitial calls, one is the AdMob fallback, one comes from
        // loadISInterstitialWhenNeeded and two are retries; the third failure is not retried.
        assertEquals(4, count(IronSource.calls, "loadInterstitial()"));
        settle();
        // Rewarded video: failures count up, a load resets the count.
        AppActivity.loadRewardedAdWhenNeeded();
        settle();
        AppActivity.loadRewardedAdWhenNeeded();
        settle();
        // Two failed rewarded loads leave AdmobFailedcounter at 2.
        assertEquals(2, Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", 0));
        // A real rewarded unit makes the next load succeed; the empty last id keeps the rewarded
        // interstitial failing for the check below.
        activity.initializeAdmob(80, "app", "unit", "unit", "");
        AppActivity.loadRewardedAdWhenNeeded();
        settle();
        // The default of -1 proves the counter was written back to 0, not simply left missing.
        assertEquals(0, Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", -1));
        // Rewarded interstitial: retries 1 s apart, 5 s apart after five failures.
        activity.loadRewardInterstitialAd();
        settle();
        // After 5000 ms of retries 1 s apart the count is 6. The next retry waits 5 s, so the
        // following 4000 ms adds nothing and the 1000 ms after that adds the seventh failure.
        idleFor(5000);
        assertEquals(6, activity.AdLoadFailCount);
        idleFor(4000);
        assertEquals(6, activity.AdLoadFailCount);
        idleFor(1000);
        assertEquals(7, activity.AdLoadFailCount);
    }

    @Test
    public void storeSevenShowsNoAds() {
        launchWithAdmob("unit");
        AppActivity.loadInterstitialWhenNeeded();
        AppActivity.loadRewardedAdWhenNeeded();
        activity.loadRewardInterstitialAd();
        settle();
        AppActivity.isOnlyIronSource = true;
        AppActivity.setupISVideoAd();
        AppActivity.loadISInterstitialWhenNeeded();
        settle();
        // Store 7 is set only after everything has loaded, so the test shows that the show calls
        // themselves check the store.
        AISCommon.MyStore = "7";
        AppActivity.showInterstitialAd();
        AppActivity.showVideoAd();
        AppActivity.showRewardInterstitialAd();
        AppActivity.showISVideoAd();
        AppActivity.showISInterstitialAd();
        settle();
        // The store is restored before the assertion so that it cannot outlive this test if the
        // assertion fails.
        AISCommon.MyStore = Constants.STORE;
        assertFalse(calls().toString(), called(READY) || calls().toString().contains("getReward"));
    }
}
