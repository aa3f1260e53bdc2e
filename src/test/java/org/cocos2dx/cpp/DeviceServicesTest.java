/*
 * Robolectric tests for the device-facing static entry points of AppActivity. They cover network
 * tracking, the country lookup and its persistence, update checks, in-app review, analytics, the
 * support mail intent, start-up intents, alert dialogs, touch locking and the auto-time setting.
 * Each test calls launch() from AppTestBase, then invokes a static AppActivity method. It then
 * drains queued work with settle(), waitUntil or idleFor. Finally it checks started intents,
 * shared preferences, dialogs, window flags or the calls() list of messages sent to the game side.
 * Static fields such as IsNewVersionAvailable outlive the activity, so tests that depend on them
 * reset them before launching.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Button;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.*;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeviceServicesTest extends AppTestBase {
    /**
     * The review fallback is expected to open this URL, which is built from the running package
     * name.
     */
    private String storePage() {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    /**
     * Each call takes one entry off the shadow's queue of started activities, so two calls in a
     * row see two successive starts. It returns null when nothing further was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : String.valueOf(intent.getData());
    }

    private String country() {
        // The default "temp" tells "never written" apart from a stored country.
        return activity.getSharedPreferences("UCountry", 0).getString("userCountry", "temp");
    }

    @Test
    public void networkCallbackTracksTheHost() {
        launch();
        assertTrue(AppActivity.isInternetConnected());
        // setOnline(false) is reflected by the static check with no relaunch, which shows the
        // callback registered at launch keeps the flag current.
        setOnline(false);
        assertFalse(AppActivity.isInternetConnected());
    }

    /** The test is the network's proxy: the lookup goes out to the code's own URL and gets this answer. */
    @Test
    public void countryIsTheLookupAnswerAndKeptOnLaterStarts() throws IOException {
        // Port 0 lets the system pick a free port. The handler answers every path with the same
        // JSON body naming Canada.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"country\":\"Canada\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The default selector is saved so the finally block can restore it. Otherwise later tests
        // in the same JVM would route their traffic to a stopped server.
        ProxySelector host = ProxySelector.getDefault();
        // Every URI is sent through the local server as an HTTP proxy, so the lookup reaches this
        // handler whatever host it names.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
        try {
            launch();
            // The lookup runs in the background, so the test polls until the stored value appears.
            waitUntil(() -> country().equals("Canada"));
            // France is written over the looked-up value with commit(), which is synchronous,
            // before the relaunch. If the second start stored a fresh lookup, the value would read
            // Canada again instead of France.
            activity.getSharedPreferences("UCountry", 0).edit().putString("userCountry", "France").commit();
            controller.pause().stop().destroy();
            launch();
            assertEquals("France", country());
        } finally {
            ProxySelector.setDefault(host);
            server.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void withoutALookupTheCountryIsTheLocalesNameInEnglish() {
        launch();
        // The ru-RU locale's country, as its English display name, is what gets stored.
        assertEquals("Russia", country());
    }

    @Test
    public void updateIsFlaggedAndARunningUpdateResumed() {
        // This static flag survives from earlier tests, so it is cleared before launch.
        AppActivity.IsNewVersionAvailable = false;
        launch();
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        AppActivity.AppUpdateAvailable();
        // The update check completes asynchronously, so the test polls until the flag turns true.
        waitUntil(AppActivity::CheckInstalledAppVersion);
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
        // An update already in progress is picked up on resume and started for result with request
        // code 1101.
        controller.pause().resume();
        settle();
        assertEquals(1101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void reviewLaunchesOnceReadyAndFallsBackToTheStorePage() {
        launch();
        // Launch itself starts an activity, the Play services page. Clearing the queue leaves only
        // what the review flow starts.
        shadowOf(activity).clearNextStartedActivities();
        AppActivity.InAppReviewApp();
        settle();
        assertNull(nextStarted());
        // Once the review launch fails, the flow falls back to opening the store page.
        ReviewManager.setLaunchFails(true);
        AppActivity.InAppReviewApp();
        settle();
        assertEquals(storePage(), nextStarted());
    }

    @Test
    public void analyticsEventsAreClassifiedAndLogged() {
        launch();
        for (String name : new String[]{"LS1", "LC1", "LF1", "W1", "LFLC", "LCLS"}) {
            AppActivity.sendGameAnalyticsEvent(name, 0);
        }
        // LS, LC and LF map to Start, Complete and Fail, and anything else is Undefined. The mixed
        // names fix which marker wins when a name has two: LFLC is logged as Complete and LCLS as
        // Start.
        assertEquals(Arrays.asList("Start:LS1", "Complete:LC1", "Fail:LF1", "Undefined:W1", "Complete:LFLC", "Start:LCLS"),
                GameAnalytics.events);
        AppActivity.sendFirebaseEventStar("Stars", 3);
        // The event is recorded as its name followed by its parameter bundle.
        assertTrue(FirebaseAnalytics.events.contains("Stars {Value=3}"));
    }

    @Test
    public void supportMailOpensAChooserForTheSupportAddress() {
        launch();
        AppActivity.OpenEmailComposer();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@studio.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(send.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
    }

    @Test
    public void startUpOpensPlayServicesPageAndAsksForNotifications() {
        launch();
        // Launch opens the market page for Play services first, then requests the notification
        // permission.
        assertEquals("market://details?id=com.google.android.gms", nextStarted());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void alertShowsSuggestionAndEachButtonClosesIt() {
        launch();
        // The dialog is shown again on each pass because clicking either button dismisses the
        // previous one.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            AppActivity.showAlertDialog("Try later");
            settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Suggestion!", shadowOf(dialog).getTitle().toString());
            assertEquals("Try later", shadowOf(dialog).getMessage().toString());
            Button button = dialog.getButton(which);
            assertEquals(which == AlertDialog.BUTTON_POSITIVE ? "Ok" : "Cancel", button.getText().toString());
            button.performClick();
            settle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void deviceTouchLocksAndUnlocksTheWindow() {
        launch();
        AppActivity.DeviceTouch(false);
        settle();
        int flag = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Masking with the flag isolates the not-touchable bit from the window's other flags.
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
        AppActivity.DeviceTouch(true);
        settle();
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);
    }

    @Test
    public void autoTimeSettingIsReadAndSent() {
        launch();
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        AppActivity.checkAutoTimeStatic();
        assertFalse(AppActivity.iSDeviceTimeAutoSet());
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        AppActivity.checkAutoTimeStatic();
        assertTrue(AppActivity.iSDeviceTimeAutoSet());
        // Each check also reports its result to the game side, so the last two calls mirror the
        // two settings in order.
        assertEquals(Arrays.asList("isDeviceTimeAutoSet(false)", "isDeviceTimeAutoSet(true)"),
                calls().subList(calls().size() - 2, calls().size()));
    }

    @Test
    public void offlineNotReadyAndUnsetBranches() throws Exception {
        AppActivity.IsNewVersionAvailable = false;
        launch();
        // An update already in progress does not set the available flag.
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
        AppActivity.AppUpdateAvailable();
        settle();
        assertFalse(AppActivity.CheckInstalledAppVersion());
        shadowOf(activity).clearNextStartedActivities();
        // Offline, neither the update check nor checkPlayServiceUpdate sets the flag or starts an
        // activity. idleFor(200) advances the clock past any delayed work before asserting.
        setOnline(false);
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        AppActivity.AppUpdateAvailable();
        activity.checkPlayServiceUpdate();
        idleFor(200);
        settle();
        assertFalse(AppActivity.CheckInstalledAppVersion());
        assertNull(nextStarted());

        // With no review info prepared, the review goes straight to the store page.
        AppActivity.reviewInfo = null;
        AppActivity.InAppReviewApp();
        settle();
        assertEquals(storePage(), nextStarted());

        // Reflection clears the private static analytics instance, after which star events are
        // dropped, not logged.
        Field analytics = AppActivity.class.getDeclaredField("mFirebaseAnalytics");
        analytics.setAccessible(true);
        analytics.set(null, null);
        FirebaseAnalytics.events.clear();
        AppActivity.sendFirebaseEventStar("Stars", 3);
        assertTrue(FirebaseAnalytics.events.isEmpty());

        // AUTO_TIME was not written in this test, and the check still reports true and sends it to
        // the game side.
        AppActivity.checkAutoTimeStatic();
        assertTrue(AppActivity.iSDeviceTimeAutoSet());
        assertTrue(called("isDeviceTimeAutoSet(true)"));
    }
}
