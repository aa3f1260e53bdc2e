/*
 * Hosts the game's Android side in one activity. It connects the native game, reached through
 * AndroidJNI, to ads (AdMob and IronSource), Google Play Billing, Firebase sign-in, Firestore
 * saves, leaderboards, teams and chat, analytics, Play in-app update and review, and zip asset
 * downloads. onCreate stores the running instance in currentActivity and posts delayed setup
 * steps. loadCommonData builds the billing, Firebase, consent, update and sign-in clients, and the
 * consent outcome reaches furtherProcess, which chooses between AdMob with an IronSource fallback
 * and IronSource alone. Many entry points are static so the game can call them, and they reach
 * instance state through getStaticRef(), so onCreate must have run first. Results go back to the
 * game through AndroidJNI callbacks, and shared static flags tie the ad paths together: the cached
 * connectivity flag, PrevAdsDisplayTime and isRewardLoaded.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.R;
import androidx.core.content.ContextCompat;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the purchase listener for billingClient and the interstitial listener for
 * IronSource, so both SDKs call back into this instance. The subscription client gets its own
 * lambda listener in setupSubscription instead.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener{
    /**
     * Static handle to the running instance, set in onCreate. Static helpers and async tasks
     * depend on it and on getStaticRef() because they have no instance of their own.
     * This holds a static reference to an Activity, which keeps it alive across instances.
     * readUserCountry reads preferences and resources through it, so it must be set before that
     * task finishes.
     */
    @SuppressLint("StaticFieldLeak")
    static public Activity currentActivity = null;
    /**
     * Tracks the rewarded interstitial, not the plain interstitial. The RewardedInterstitialAd
     * load callback sets it, the show and dismiss callbacks clear it, and
     * isRewardInterstitialAvailable reports it to the game.
     */
    private static boolean isInterstitialLoaded = false;
    /**
     * Shared by the AdMob rewarded path and the IronSource reward listener, so a ready ad from
     * either network reads as loaded. loadRewardedVideoAd returns at once while it is true, and
     * isRewardVideoAvailable hands it to the game.
     */
    private static boolean isRewardLoaded = false;
    /**
     * Set true by signInSilently once a last-used Google account is found, and set false by
     * signOut.
     */
    public static boolean issignin = false;

    /**
     * These ad unit ids stay null until initializeAdmob assigns them. loadInterstitialAd,
     * loadRewardedVideoAd and loadRewardInterstitialAd each skip loading while their id is null,
     * so no AdMob request goes out before furtherProcess has posted the AdMob setup and that setup
     * has run.
     */
    static String ADMOB_INTERSTITIAL_ID;
    static String ADMOB_REWARDVIDEO_ID;
    static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;
    /**
     * Base URLs that the download tasks put in front of a file name. DownloadFileFromURL picks
     * LocalURL when isAisInstalled is true, while DownloadMultipleFileFromURL always uses LiveURL.
     * Both hold the same text here.
     */
    static String LiveURL = "https://assets.example/zips/";
    static String LocalURL = "https://assets.example/zips/";
    /**
     * Name of the file the latest download is working on. It is static and shared, so
     * DownloadFileFromURL writes it when its work starts and reads it again in onPostExecute to
     * unzip, and DownloadMultipleFileFromURL overwrites it for each file. Running one download at
     * a time keeps the unzipped name matched to the downloaded one.
     */
    static String filename;
    /**
     * Set by downloadFilesFromURL to the requested name before its task is started.
     */
    static String nameOfFile;
    /**
     * Account found by signInSilently, kept in a static so it outlives that call.
     */
    static GoogleSignInAccount signedInAccount;
    public static boolean success;
    public DownloadFileFromURL downloadFileFromURL;

    /**
     * Client for one-time products, built 100 ms into loadCommonData with this activity as its
     * listener. Once connected it fetches the price list, and handlePurchase uses it to
     * acknowledge and consume purchases.
     */
    private BillingClient billingClient;
    /**
     * Subscription client, built by setupSubscription about 5 s after loadCommonData starts. Until
     * then it is null, and OpenSubscription and checkPurchase return without doing anything.
     */
    private static BillingClient billingClient_Subs;
    /**
     * Request code for the sign-in intent; onActivityResult matches it to route the result to
     * firebaseAuthWithGoogle.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * Request code passed when onResume resumes an immediate in-app update that is already under
     * way.
     */
    private static final int AppUpdateRequestCode = 1101;



    /**
     * Time of the last interstitial show, in milliseconds from System.currentTimeMillis. It is
     * shared by the AdMob and IronSource paths, so both count against one 15-minute interval. Its
     * start value of 0 lets the first check pass, since the current time is far beyond 900000.
     */
    private static long PrevAdsDisplayTime = 0;
    /**
     * Product id of the last subscription whose acknowledge call answered; handlePurchase sets it
     * before refreshing the game's subscription state.
     */
    static String ActiveSubcriptionID;
    /**
     * Play Core clients and cached review data. appUpdateManager is created in loadCommonData,
     * setupReview fills manager and reviewInfo, and InAppReviewAppCall needs reviewInfo to be
     * non-null before it can launch the in-app review flow.
     */
    static AppUpdateManager appUpdateManager = null;
    static ReviewManager manager = null;
    static ReviewInfo reviewInfo = null;
    static Task<ReviewInfo> request = null;


    /**
     * Timeout support for addDataToDocumentAll. DataHandler is created with Firebase in
     * loadCommonData, DataRunnable is built once and reused, and IsDataReadWriteDone tells the
     * runnable whether the batch commit has already answered.
     */
    private static Handler DataHandler=null;
    public static boolean IsDataReadWriteDone = false;
    private static Runnable DataRunnable = null;
    private final static String TAG = "Database";
    /**
     * E-mail of the Firebase user, set after a successful credential sign-in and cleared by
     * signOut. It is the document id under users, so every save and load method here returns early
     * while it is null.
     */
    public static String DBUserName;
    /**
     * Connectivity receiver, registered only below Android N; onDestroy unregisters it when it is
     * set.
     */
    private BroadcastReceiver receiver;

    /**
     * Version name read from the package manager. It is handed to the game and used as the
     * GameAnalytics build.
     */
    String currentVersion;
    /**
     * Set to true by AppUpdateAvailable when Play offers an immediate update;
     * CheckInstalledAppVersion returns it to the game.
     */
    static boolean IsNewVersionAvailable = false;
    /**
     * Consent form built in loadCommonData; the consent listeners call load and show on it.
     */
    ConsentForm form = null;
    /**
     * Guards furtherProcess so the ad setup runs once, even though the consent callbacks can reach
     * it more than once.
     */
    boolean IsFurtherProcessCalled = false;
    /**
     * Each AdMob ad object is null while nothing is loaded, and is cleared again when its
     * full-screen content is dismissed or fails to show.
     */
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd mRewardInterstitialAd;
    private boolean IsInterstialLoadingDisplay = false;

    /**
     * Firestore instance, set in the 50 ms step of loadCommonData. The static Firestore helpers
     * reach it through getStaticRef(), and several of them return early while it is null.
     */
    FirebaseFirestore db;
    /**
     * Live snapshot listener handles. regChatListener is replaced on each LBStartTeamChatListner
     * call, while regUserListener and regTeamListener are registered once and block a second
     * registration while non-null.
     */
    public ListenerRegistration regChatListener = null;
    public ListenerRegistration regUserListener = null;
    public ListenerRegistration regTeamListener = null;
    /**
     * Subscription product ids, filled in by setupSubscription. handlePurchase and
     * OpenSubscription index positions 0 to 2, so those calls need setupSubscription to have run
     * first.
     */
    public List<String> inAppSubList = null;
    // True while a purchase flow runs; OpenSubscription starts no second one meanwhile.
    boolean isInAppRunning = false;
    /**
     * Analytics handle set in loadCommonData; sendFirebaseEventStar returns while it is null.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set once loadCommonData passes its guard, so any later call returns at once.
     */
    public boolean IsFireBaseInitOnce = false;
    /**
     * Result of the storage check in isAisStoreInstalled, taken 500 ms after onCreate. When it is
     * true, AdMob uses fixed unit ids with a hashed device id as the test device, single downloads
     * use LocalURL, GameAnalytics events are dropped and the IronSource key is swapped for a
     * placeholder.
     */
    private boolean isAisInstalled = false;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Latest batch download task; isDownloadAllRunning reads its TotalDownload counter.
     */
    private DownloadMultipleFileFromURL DownloadAllTask = null;

    /**
     * Each flag is set the first time its IronSource unit is initialised. onPause and onResume
     * forward lifecycle calls to IronSource only after either one is set.
     */
    public static boolean isIronSourceFullAdInit = false, isIronSourceRewardInit = false;
    private String DeviceBrand = "";
    /**
     * Product details returned by the purchase-screen query, keyed by product id.
     */
    private Map<String, ProductDetails> mSkuDetailsMap_subs;
    /**
     * Mirrors whether the window currently accepts touches; setDeviceTouchEnable keeps it in step
     * with FLAG_NOT_TOUCHABLE.
     */
    public boolean ISDeviceTouchEnable = true ;
    /**
     * Set while a rewarded load is running on either network, so load calls do not stack up; the
     * load callbacks clear it.
     */
    public boolean isRewardVideoLoading = false;
    /**
     * Set while an interstitial load is running on either network; the success and failure
     * callbacks of both networks clear it.
     */
    boolean isInterstitialAdLoading = false;
    /**
     * True when furtherProcess decided that IronSource alone serves ads. The IronSource show and
     * load methods return unless it is set.
     */
    public static boolean isOnlyIronSource = false;
    /**
     * Suppresses repeat toasts for 3 s after showAdToast or 2 s after showInternetToast. Both
     * share the one flag, so either toast blocks the other for its window.
     */
    boolean isToastDisplayed = false;
    /**
     * Counts consecutive interstitial load failures. AdMob retries up to three times and then
     * tries IronSource, the IronSource listener retries up to two times, and a successful load on
     * either network resets the count.
     */
    int adsInterstitialFailCounter = 0;
    boolean isRewardInterstitialLoading = false;
    /**
     * Backoff state for rewarded interstitial loads. AdLoadFailCount counts failures since the
     * last success, and AdLoadDelay is the retry wait in seconds chosen from it.
     */
    int AdLoadFailCount = 0;
    int AdLoadDelay = 1;

    /**
     * Only the task-root instance sets currentActivity and posts setup. The version and country
     * step runs at 500 ms and loadCommonData at 2 s.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        super.setEnableVirtualButton(false);
        // String.valueOf turns the int resource id into its decimal digits; no resource text is
        // read here. The value is stored before super.onCreate runs.
        AISCommon.ADMOB_APP_ID = String.valueOf(R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large);
        super.onCreate(savedInstanceState);

        // A second launch of the activity on top of an existing task stops here. It returns before
        // currentActivity is replaced and before any SDK setup is scheduled, so the setup never
        // runs twice.
        if (!isTaskRoot()) {
            return;
        }


        // From here on, static helpers can reach this instance through getStaticRef().
        currentActivity = AppActivity.this;

        try {

            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER exists only from API 28, hence the version
            // check. The window's attributes object is changed in place.
            if(Build.VERSION.SDK_INT >= 28)
            {
                currentActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER ;

            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        setKeepScreenOn(true);

        // Runs 500 ms later on the main thread. It checks for the store folder, hands the version
        // name to the game, and starts the country lookup when no country has been stored yet.
        // UnsatisfiedLinkError is caught together with exceptions, so a failing call into the
        // native side does not stop the country check below.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                isAisInstalled = isAisStoreInstalled(getStaticRef());
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                currentVersion = pInfo.versionName;
                AndroidJNI.GetCurrentVersion(currentVersion);
            } catch (UnsatisfiedLinkError | Exception e) {
                e.printStackTrace();
            }

            SharedPreferences prefs = currentActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
            // "temp" marks that no country is stored yet. readUserCountry replaces it, and
            // furtherProcess and firebaseAuthWithGoogle read the stored value.
            String restoredText = prefs.getString("userCountry", "temp");
            if (restoredText != null) {
                if (restoredText.equals("temp")) {
                    new readUserCountry().execute();
                }
            }
        }, 500);

        try {
            // loadCommonData runs 2 s after onCreate, after the 500 ms task on the same main
            // looper, so currentVersion and isAisInstalled are normally set by then.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Log.e("loadCommonData","loadCommonData Calling");
                loadCommonData();
            },2000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }




    /**
     * Builds every SDK client, mostly through further delayed posts: billing at 100 ms, Firebase
     * at 50 ms, sign-in setup at 150 ms, update checks at 2 s and subscriptions at 5 s, each
     * counted from this call. Consent handling starts directly in this call and ends in
     * furtherProcess, either at once or from a consent callback.
     */
    protected void loadCommonData()
    {
        Log.e("loadCommonData","loadCommonData Called");
        // Only the first call does any work. The flag is set below, after the store settings and
        // before any delayed step is posted.
        if (IsFireBaseInitOnce) {
            return;
        }


        try {

            // Store id and account settings come first because later steps read AISCommon.MyStore.
            // Every store id other than "2" turns enableFacebookAd off.
            AISCommon.MyStore = Constants.STORE;

            AISCommon.identifyAccount();

            Config.init();

            if (!AISCommon.MyStore.equals("2")) {
                AISCommon.enableFacebookAd = false;
            }

        }  catch (Exception e)
        {
            e.printStackTrace();
        }

        // Set even when the block above threw, so a failed setup is not tried again by a later
        // call.
        IsFireBaseInitOnce = true;
        // Billing starts 100 ms later. Building it inside the post keeps a builder exception from
        // ending loadCommonData.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // Pending purchases are enabled, so purchases that are not yet paid reach
                // onPurchasesUpdated with a pending state. An OK connection asks for the price
                // list; nothing reconnects after a disconnect.
                billingClient = BillingClient.newBuilder(currentActivity)
                        .enablePendingPurchases()
                        .setListener(AppActivity.this)
                        .build();
                //start the connection after initializing the billing client
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {

                        // Setup results other than OK are dropped without a price request.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("Billing", "Billing Setup Done");
                            getInAppData();

                        }

                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.d("Billing", "Billing Service Disconnected");

                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        },100);

        try {
            // currentVersion comes from the 500 ms task. If getPackageInfo threw there, a null
            // build name is passed here.
            GameAnalytics.configureBuild(currentVersion);
            // GameAnalytics gets its two keys from string resources. The second is looked up with
            // R.style.Animation_AppCompat_Dialog as its resource id.
            GameAnalytics.initializeWithGameKey(AppActivity.this, getStaticRef().getString(com.gameicreate.christmasstreetfoodtruck.R.string.GameAnalytics_GameKey), getStaticRef().getString(R.style.Animation_AppCompat_Dialog));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try{
            // Runs 50 ms later: connectivity tracking first, then Firebase. The two try blocks are
            // separate, so a connectivity failure does not stop the Firebase setup.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    registerNetworkCallback();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                try {
                    // FirebaseApp must be initialised before the analytics, Firestore and
                    // messaging instances below are fetched.
                    FirebaseApp.initializeApp(getContext());

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());


                    // Stored on the instance reached through getStaticRef(), the same object the
                    // static helpers read. DataHandler is created in the same step, so db and
                    // DataHandler become non-null together unless the lines between them throw.
                    getStaticRef().db = FirebaseFirestore.getInstance();
                    DataHandler = new Handler(Looper.getMainLooper());
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                    // Asks for the notification permission only on Android 13 and up, and only
                    // while it is not granted.
                    askNotificationPermission();

                    FirebaseAnalytics.getInstance(getContext()).setAnalyticsCollectionEnabled(true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }, 50);
        } catch (Exception e)
        {
            e.printStackTrace();
        }





        // When the request location is known and outside the EEA, no consent is needed and
        // furtherProcess runs at once.
        try {
            ConsentInformation consentInformation = ConsentInformation.getInstance(currentActivity);
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                furtherProcess();
            } else {
                // The privacy URL comes from a string resource. A malformed value throws
                // MalformedURLException, which is caught at the bottom, and then furtherProcess is
                // not reached on this path.
                URL privacyUrl = new URL(getString(com.gameicreate.christmasstreetfoodtruck.R.string.privacy_url));
                form = new ConsentForm.Builder(currentActivity, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // The form is only loaded when the consent status is UNKNOWN, and
                                // it shows itself as soon as loading finishes.
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // A non-personalised choice is recorded for the ad requests; any
                                // other choice leaves UserNPAResponse as it was.
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    AISCommon.UserNPAResponse = 1;
                                }
                                furtherProcess();

                            }

                            // A form that fails to load or show leaves the consent unknown, and ads
                            // set up as when the consent lookup fails.
                            @Override
                            public void onConsentFormError(String errorDescription) {
                                furtherProcess();
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                // Test-only geography override, active while AISCommon.enableGDPR is set. The
                // device id passed is the literal placeholder string.
                if (AISCommon.enableGDPR) {
                    ConsentInformation.getInstance(currentActivity).addTestDevice("PUT TEST DEVISE ID HERE");
                    ConsentInformation.getInstance(currentActivity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
                }

                // The update asks with one publisher id from resources. An EEA or unknown location
                // with UNKNOWN status loads the form. A known status records a non-personalised
                // choice and proceeds. A failure also proceeds, leaving UserNPAResponse unchanged.
                consentInformation.requestConsentInfoUpdate(new String[]{getString(com.gameicreate.christmasstreetfoodtruck.R.string.pubId)},
                        new ConsentInfoUpdateListener() {
                            @Override
                            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                // The location test is repeated on the freshly updated consent
                                // information.
                                if (ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
                                    if (consentStatus == ConsentStatus.UNKNOWN) {
                                        form.load();
                                    } else {
                                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                            AISCommon.UserNPAResponse = 1;
                                        }
                                        furtherProcess();
                                    }
                                } else {
                                    furtherProcess();
                                }
                            }

                            @Override
                            public void onFailedToUpdateConsentInfo(String errorDescription) {
                                furtherProcess();

                            }
                        });

            }
        } catch (MalformedURLException | RuntimeException e) {
            // Only URL and runtime exceptions are caught. Either one skips furtherProcess on this
            // path, so neither ad network gets set up in this run.
            Log.e(TAG, "ConsentInformation Exception");
            e.printStackTrace();
        }

        try {
            // The update manager and the review request are set up now; the update and Play
            // services checks wait another 2 s.
            appUpdateManager = AppUpdateManagerFactory.create(currentActivity);
            setupReview();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUpdateAvailable();
                    checkPlayServiceUpdate();
                }
            },2000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Google sign-in client setup runs in its own task 150 ms later.
                new GoogleSignInSetupAsync().execute();
                    },150);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try{
            // Subscriptions are built 5 s in; until then OpenSubscription and checkPurchase return
            // early.
            new Handler(Looper.getMainLooper()).postDelayed(this::setupSubscription,5000);

        } catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Runs once after consent is settled. It stores whether the saved country limits ads to
     * IronSource, posts the AdMob setup when it does not, and picks the IronSource app key.
     */
    void furtherProcess() {
        // The consent form listeners and the consent update listener can each reach here, so only
        // the first call proceeds.
        if (IsFurtherProcessCalled) {
            return;
        }
        IsFurtherProcessCalled = true;

        // Cleared first, so a country stored since the last launch is judged afresh. The match is
        // a substring test on the stored English country name. The "temp" marker matches none of
        // them, so an unknown country allows AdMob.
        Cocos2dxHelper.setBoolForKey("IsOnlyISAds", false);
        String savedCountryName = getSharedPreferences("UCountry", MODE_PRIVATE).getString("userCountry", "temp");
        if (savedCountryName.contains("Iran") || savedCountryName.contains("North Korea") || savedCountryName.contains("Syria") ||
                savedCountryName.contains("Cuba") || savedCountryName.contains("Russia")) {
            Cocos2dxHelper.setBoolForKey("IsOnlyISAds", true);
        }
        Cocos2dxHelper.commitAll();


        // isOnlyIronSource ends up mirroring the stored flag: true for the listed countries, false
        // otherwise.
        isOnlyIronSource = true;
        if (!Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
            isOnlyIronSource = false;
            try {
                // AdMob setup waits one more second. The number 80 and four strings are passed,
                // each string read through the resource id given.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        {

                            initializeAdmob(80
                                    , getStaticRef().getString(R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small), getStaticRef().getString(R.style.Base_Theme_AppCompat_Light), getStaticRef()
                                    .getString(R.style.Base_ThemeOverlay_AppCompat_Dialog), getStaticRef().getString(R.style.Base_ThemeOverlay_AppCompat_Dialog_Alert));
                        }
                    } catch (Exception e)
                    {
                        Log.d(TAG, "mobileads Exception 2");
                        e.printStackTrace();
                    }

                }, 1000);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        Log.d(TAG, "isads init 1.0");
        // IronSource.init reads APP_KEY, so the key has to be in place before either IronSource
        // unit is initialised. When isAisInstalled is true, the placeholder replaces the resource
        // value.
        APP_KEY = currentActivity.getString(R.style.Base_Theme_AppCompat_Light_DarkActionBar);
        if (isAisInstalled) {
            APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
        }
    }


    /**
     * Keeps AISCommon.IsInternetConnectedOrNot current. From Android N a default-network callback
     * sets it on every change; below N each connectivity broadcast refreshes it by querying the
     * active network. isInternetConnected only returns whatever was last reported.
     */
    public void registerNetworkCallback() {
        try {
            ConnectivityManager cm =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            Log.e("Check Internet", "registerNetworkCallback");
            if (cm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    // for N and above
                {
                    // The default-network callback follows whichever network the system currently
                    // uses. onLost marks the app offline until another network becomes available.
                    cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = true;
                        }
                        @Override
                        public void onLost(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = false;
                        }


                    });
                } else

                    // for below N
                {
                    // Before N, the CONNECTIVITY_ACTION broadcast is the signal, and each
                    // broadcast triggers a fresh query of the active network.
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent !=null ? intent.getAction() :null;

                            Log.e("Check Internet", "registerNetworkCallback 1.0");

                            if (action == null) return;
                            Log.e("Check Internet", "registerNetworkCallback 1.0.0");

                            try {
                                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && context != null) {
                                    isInternetConnectedBroadcastReceiver(AppActivity.getContext());
                                    Log.e("Check Internet", "registerNetworkCallback 1.1.0");
                                    Log.e("Check Internet", "registerNetworkCallback" + AISCommon.IsInternetConnectedOrNot);

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }



                        }
                    };
                    registerReceiver(receiver, intentFilter);

                }
            }
        } catch (Exception e) {
            // Any failure while registering marks the app offline, which makes the
            // network-dependent methods here return early.
            AISCommon.IsInternetConnectedOrNot = false;

        }

    }


    /**
     * Asks Play whether an immediate update is offered and records the answer in
     * IsNewVersionAvailable. It does not start the update itself.
     */
    public static void AppUpdateAvailable() {
        // Runs only on API 21 and up, and only while the cached connection flag is up.
        if(isInternetConnected() && Build.VERSION.SDK_INT > 20) {
            Log.d("AppUpdate===", "AppUpdate Available Method Called ");

            @SuppressLint("StaticFieldLeak")
            AsyncTask<Integer[], Integer, Void> InAppupdate = new AsyncTask<Integer[], Integer, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // A 7 s timer posted before the work calls cancelAfterTimeout on this
                        // task.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cancelAfterTimeout();
                            }
                        }, 7000);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                protected Void doInBackground(Integer[] integers) throws Exception {
                    try {
                        // getAppUpdateInfo answers asynchronously, so doInBackground only
                        // registers the listener and returns.
                        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(final AppUpdateInfo result) {
                                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                        // only an immediate update counts
                                        && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                                    Log.d("AppUpdate===", "AppUpdate Request Start ");
                                    // Only this listener writes the flag, and only ever to true,
                                    // so one positive answer holds for the rest of the process.
                                    IsNewVersionAvailable = true;

                                }
                            }

                        });
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();

                }

                private void cancelAfterTimeout() {
                    Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                    onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {

                }

            };

            InAppupdate.execute();



        }
    }


    /**
     * Initialises IronSource's interstitial unit once, with this activity as its listener; later
     * calls return at once.
     */
    public void setupISInterstitialAd() {
        if (isIronSourceFullAdInit)
            return;
        isIronSourceFullAdInit = true;
        IronSource.setInterstitialListener(this);
        IronSource.init(this, APP_KEY, IronSource.AD_UNIT.INTERSTITIAL);
    }
    /**
     * Loads an IronSource interstitial only when ads have not been bought off, the cached
     * connection flag is up, nothing is ready or loading, and IronSource alone serves ads. AdMob's
     * fourth failure and the IronSource failure, close and show-failed callbacks all call it.
     */
    public static void loadISInterstitialWhenNeeded() {
        Log.d("isads", "isads loadISInterstitialWhenNeeded 1.0");

        if (!checkAd()&& AISCommon.IsInternetConnectedOrNot  && !IronSource.isInterstitialReady() && !getStaticRef().isInterstitialAdLoading && isOnlyIronSource) {
            // Set before the load so repeated calls do not stack; onInterstitialAdReady and
            // onInterstitialAdLoadFailed clear it.
            getStaticRef().isInterstitialAdLoading = true;
            getStaticRef().setupISInterstitialAd();
            IronSource.loadInterstitial();
        }
    }


    /**
     * Wraps GoogleSignInSetup in a task. A 10 s timer posted in onPreExecute calls
     * cancelAfterTimeout, which calls onCancelled.
     */
    private static class GoogleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, 10000);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[] integers) {
            try {
                // GoogleSignInSetup returns early when offline, so after an offline launch no
                // client exists until GoogleSignInAsync builds one.
                GoogleSignInSetup();
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            onCancelled();
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }

    }

    /* ********************************************************************************************** */
    //  -----------   Iron Source Code Implementation ----------------- //

    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    // ================================================================================= //
    //  ----------- Common Methods ----------------- //

    // Show interstitial ad, at most once per interval
    public static void showISInterstitialAd()
    {
        // Runs only in IronSource-only mode. In AdMob mode showInterstitialAd handles
        // interstitials and calls here only as a fallback, which then returns.
        if ( !isOnlyIronSource )
            return;

        // Shows nothing when ads have been bought off or the store id is "7".
        if (checkAd() || "7".equals(AISCommon.MyStore) ) return;


        // 900000 ms is 15 minutes. The value is written on each call, and the AdMob path writes
        // the same figure.
        AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 900000; // 900000 for 15 Minutes
        Log.e("isads" ,"isads showISInterstitialAd Time===" + AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS);

        try{
            long secondNow = getCurrentSecond();
            Log.e("isads" , " isads showISInterstitialAd Remaining Second===" +
                    (AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS -
                            (secondNow - PrevAdsDisplayTime))/ 1000);

            // Worked example: with an ad shown at time T, a call at T + 600000 gives 600000 <
            // 900000, so it returns and logs 300 s remaining. At T + 900000 or later it goes on.
            if ((secondNow - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
                return;
            }
            // The clock restarts here whether or not an ad is ready below, so a call with no ready
            // ad still blocks the next 15 minutes.
            PrevAdsDisplayTime = secondNow;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.e("isads" ,"showISInterstitialAd 1.0===");
            if(IronSource.isInterstitialReady())
            {
                PrevAdsDisplayTime = getCurrentSecond();
                // The game is told a full ad is about to show before showInterstitial runs;
                // onInterstitialAdClosed tells it when the ad ends.
                AndroidJNI.isIntertialAdReadyToDisplay(true);
                IronSource.showInterstitial();
            }
        }
        catch (Exception e){
            Log.e("isads" ,"showISInterstitialAd 1.6===");
            e.printStackTrace();
        }
    }

    // ================================================================================= //
    //  ----------- reward videos ----------------- //
    public static void setupISVideoAd(){

        // Returns when rewarded video is off, a load is already running, or AdMob is the active
        // network.
        if(!AISCommon.enableRewardVideo
                ||getStaticRef().isRewardVideoLoading
                || !isOnlyIronSource)
            return;
        Log.d("isads" ,"isads setupISVideoAd 1.0");
        // Once initialised, an available video only marks isRewardLoaded; no second load is
        // requested.
        if(isIronSourceRewardInit && IronSource.isRewardedVideoAvailable()){
            isRewardLoaded = true;
            return;
        }

        // The persisted flag is cleared before a new load and set again by onRewardedVideoAdReady,
        // so the game can read whether an IronSource reward is ready.
        Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", false);
        Cocos2dxHelper.commitAll();

        // Cleared by the ready and load-failed callbacks, and by the OutOfMemoryError handler
        // below.
        getStaticRef().isRewardVideoLoading = true;
        Log.d("isads" ,"isads setupISVideoAd 1.1");

        try {
            if(!isIronSourceRewardInit) {
                // The manual-load listener is set once, before init and the first load. Later
                // calls go straight to loadRewardedVideo.
                IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {
                    @Override
                    public void onRewardedVideoAdReady() {
                        Log.d("isads" ,"isads onRewardedVideoAdReady 1.0");
                        isRewardLoaded = true;
                        getStaticRef().isRewardVideoLoading = false;

                        Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", true);
                        Cocos2dxHelper.commitAll();
                    }

                    @Override
                    public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
                        Log.d("isads" ,"isads onRewardedVideoAdLoadFailed 1.0 --" + ironSourceError);
                        getStaticRef().isRewardVideoLoading = false;
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        Log.d("isads" ,"isads onRewardedVideoAdOpened 1.0");
                        isRewardLoaded = false;
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d("isads" ,"isads onRewardedVideoAdClosed 1.0");
                        isRewardLoaded = false;

                        // After a video closes, the next one is loaded only when the country flag
                        // limits ads to IronSource.
                        if ( Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false) ) {
                            setupISVideoAd();
                        }
                    }

                    @Override
                    public void onRewardedVideoAvailabilityChanged(boolean b) {
                        Log.d("isads" ,"isads onRewardedVideoAvailabilityChanged 1.0 --" + b);
                    }

                    @Override
                    public void onRewardedVideoAdRewarded(Placement placement) {
                        Log.d("isads" ,"isads onRewardedVideoAdRewarded 1.0");
                        isRewardLoaded = false;
                        // The reward amount on this path is fixed at 100; the AdMob path passes
                        // the amount the ad reports.
                        AndroidJNI.getReward(100);

                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                        Log.d("isads" ,"isads onRewardedVideoAdShowFailed 1.0 --" + ironSourceError);
                        isRewardLoaded = false;
                        if ( Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false) ) {
                            setupISVideoAd();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdClicked(Placement placement) {
                        Log.d("isads" ,"isads onRewardedVideoAdClicked 1.0");
                    }

                    @Override
                    public void onRewardedVideoAdStarted() {
                        Log.d("isads" ,"isads onRewardedVideoAdStarted 1.0");

                    }

                    @Override
                    public void onRewardedVideoAdEnded() {
                        Log.d("isads" ,"isads onRewardedVideoAdEnded 1.0");

                    }
                });

                IronSource.init(currentActivity, APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
                IronSource.loadRewardedVideo();

                isIronSourceRewardInit = true;
            }else{
                IronSource.loadRewardedVideo();
            }
        }catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here, and its handler clears the loading flag.
            getStaticRef().isRewardVideoLoading = false;
            e.printStackTrace();
            Log.d("isads" ,"isads setupISVideoAd Exception Called");
        }
    }

    //==============================================================================//

    public static void showISVideoAd() {

        // Returns unless rewarded video is enabled and IronSource alone serves ads; store id "7"
        // also shows nothing.
        if (!AISCommon.enableRewardVideo
                                                || !isOnlyIronSource)
            return;

        if (AISCommon.MyStore.equals("7")) return;

        // With no video ready, the user gets the ad toast and a load is started, so a later tap
        // can succeed.
        if (!IronSource.isRewardedVideoAvailable()) {
            Log.d("isads" ,"The rewarded ad wasn't ready yet.");
            getStaticRef().showAdToast();
            setupISVideoAd();
            return;
        }
        try {
            IronSource.showRewardedVideo();
        } catch (Exception e) {
            // A show that throws tells the game the video failed, starts a new load and shows the
            // toast.
            AndroidJNI.videoFailCallback();
            setupISVideoAd();
            getStaticRef().showAdToast();
            e.printStackTrace();
        }
    }


    // ================================================================================= //
    //  ---------- Interstitial Ad Implementation ---------- //

    @Override
    public void onInterstitialAdReady() {
        // "IsAdLoadReqFirstTime" is stored for the game. Resetting the fail counter gives the next
        // run of failures its two retries again.
        Log.d("isads" ,"isads onInterstitialAdReady 1.0");
        Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true );
        isInterstitialAdLoading = false;
        adsInterstitialFailCounter = 0;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d("isads" ,"isads onInterstitialAdLoadFailed 1.0");
        // Load failures trigger at most two immediate reloads; a successful load resets the
        // counter. The loading flag is cleared first, or the reload would be refused.
        isInterstitialAdLoading = false;
        if (adsInterstitialFailCounter < 2) {
            adsInterstitialFailCounter++;
            loadISInterstitialWhenNeeded();
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.d("isads" ,"isads onInterstitialAdOpened 1.0");
    }

    @Override
    public void onInterstitialAdClosed() {
        Log.d("isads" ,"The ad was dismissed.");

        try{
            final Handler handler=new Handler(Looper.getMainLooper());
            // 840000 ms is 14 minutes, so the next load waits just under the 15-minute show
            // interval.
            handler.postDelayed(AppActivity::loadISInterstitialWhenNeeded,840000L);

        }catch (Exception e) {e.printStackTrace();}
        // Called after the reload is scheduled; a failed post is only logged and does not stop the
        // callback.
        AndroidJNI.FullAdClosedCallback(true);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d("isads" ,"isads onInterstitialAdShowSucceeded 1.0");

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.d("isads" ,"isads onInterstitialAdShowFailed 1.0 --"+ ironSourceError);
        try{
            final Handler handler=new Handler(Looper.getMainLooper());
            // A failed show also waits 14 minutes before loading again, and the game gets no close
            // callback.
            handler.postDelayed(AppActivity::loadISInterstitialWhenNeeded,840000L);

        }catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d("isads" ,"isads onInterstitialAdClicked 1.0");
    }


    //==============================================================================//

    //  ----------- IRON SOURCE CODE ENDS HERE ----------------- //



    /**
     * -------------------------- LeaderBoard Code with Firestore ----------------------------
     */


    public static void LBSubmitScore(final String DocName, final String Collection, final String[] Keys, final String[] values) {
        // Returns without any callback when Firestore is not set up or the cached connection flag
        // is down.
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;
        // DocName is only checked for null; the document actually written is named by Collection.
        if (DocName != null) {
            AsyncTask<String, Integer, String> task;
            task = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String s) {
                    try {
                        // Keys and values are paired by index, so values must be at least as long
                        // as Keys; extra values are ignored.
                        Map<String, Object> user = new HashMap<>();
                        for (int i = 0; i < Keys.length; i++) {
                            user.put(Keys[i], values[i]);
                        }

                        // Writes to FBLeaderBoard/LeaderBoard/LBData/{Collection}. Merge creates
                        // the document if it is missing and keeps fields not named in Keys.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(Collection)
                                .set(user, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Success and failure reach the game through separate
                                        // callbacks; an exception while building the write also
                                        // reports failure.
                                        AndroidJNI.LBDataUpdateSuccessCB();

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();

                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }
            };
            task.execute();
        }
    }

    /**
     * Reads every document of the LBData leaderboard collection and hands the game one row per
     * document: its id plus parallel key and value tables. It checks neither the database handle
     * nor the connection, so loadCommonData's Firebase step must have run.
     */
    public static void readLeaderboard() {

        AsyncTask<String, Integer, String> task;
        task = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String s) {
                try {
                    // get() answers asynchronously, so the tables below are built in the
                    // completion listener after doInBackground has returned.
                    getStaticRef().db.collection("FBLeaderBoard")
                            .document("LeaderBoard").collection("LBData").get().addOnCompleteListener(task2 -> {
                        if (task2.isSuccessful()) {
                            // maxLength ends as the field count of the widest document, so every
                            // row has room for the largest one.
                            int maxLength = 0;
                            int UserCount = 0;
                            String[] UIDs = new String[0];
                            List<Map<String, Object>> userData = new ArrayList<>();
                            if (task2.getResult() != null) {
                                UserCount = task2.getResult().size();
                                UIDs = new String[task2.getResult().size()];
                                int sizeIndex = 0;
                                for (QueryDocumentSnapshot documentSnapshot : task2.getResult()) {
                                    if (documentSnapshot.exists()) {
                                        userData.add(documentSnapshot.getData());
                                        // Worked example: documents of 3 and 5 fields give
                                        // maxLength 5 and tables of 2 by 5, and the 3-field row
                                        // keeps null in its last two slots.
                                        if (documentSnapshot.getData().size() >= maxLength) {
                                            maxLength = documentSnapshot.getData().size();
                                        }
                                        // UIDs, userData and both tables share one row order, the
                                        // order the query returned.
                                        UIDs[sizeIndex] = documentSnapshot.getId();
                                        sizeIndex++;
                                        // All documents collected: flatten into key and value tables
                                        if (sizeIndex >= task2.getResult().size()) {

                                            // Built once, when the counter reaches the result
                                            // size, so the game gets a single callback holding all
                                            // rows.
                                            String keyGet[][];
                                            keyGet = new String[UserCount][maxLength];

                                            String valueGet[][];
                                            valueGet = new String[UserCount][maxLength];

                                            for (int i = 0; i < UserCount; i++) {
                                                // Keys and values are read from the same map, and
                                                // slot j of each table takes the key and the
                                                // toString of the value at iteration position j.
                                                Object[] values = userData.get(i).values().toArray();
                                                Object[] keys = userData.get(i).keySet().toArray();

                                                for (int j = 0; j < userData.get(i).keySet().toArray().length; j++) {
                                                    keyGet[i][j] = keys[j].toString();
                                                    valueGet[i][j] = values[j].toString();
                                                }
                                            }
                                            AndroidJNI.LBUserDetails(UIDs, keyGet, valueGet);

                                        }
                                    }
                                }
                                // No users yet: report empty tables, as readLeaderboardTeam does
                                if (sizeIndex <= 0) {
                                    AndroidJNI.LBUserDetails(UIDs, new String[1][1], new String[1][1]);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        };
        task.execute();
    }

    /**
     * Same write as LBSubmitScore, keyed by UID. Success is silent here; only failure reaches the
     * game.
     */
    public static void LBUpdateUser(final String UID, final String[] Keys, final String[] values) {
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;

        if (UID != null) {
            AsyncTask<String, Integer, String> task;
            task = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String s) {
                    try {
                        Map<String, Object> user = new HashMap<>();
                        for (int i = 0; i < Keys.length; i++) {
                            user.put(Keys[i], values[i]);
                        }
                        // Merge keeps the user's other fields, so only the given keys change.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(UID)
                                .set(user, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }
            };
            task.execute();
        }
    }

    /**
     * -------------------------- TEAM ----------------------------
     */
    //--------------------- This is the Team Code ---------------- //

    public static void LBSubmitTeam(final String DocName, final String Collection, final String[] Keys, final String[] values) {
        // Team counterpart of LBSubmitScore: the same guards and index-pairing rule, written under
        // LBTeam/{Collection}.
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;
        if (DocName != null) {
            AsyncTask<String, Integer, String> task;
            task = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String s) {
                    try {
                        Map<String, Object> user = new HashMap<>();
                        for (int i = 0; i < Keys.length; i++) {
                            user.put(Keys[i], values[i]);
                        }

                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").document(Collection)
                                .set(user, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        AndroidJNI.LBDataUpdateSuccessCB();

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();

                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }
            };
            task.execute();
        }
    }

    /**
     * Reads all LBTeam documents into id, key and value tables as readLeaderboard does, then
     * starts the live user and team listeners. The listeners are started only after a non-empty
     * read.
     */
    public static void readLeaderboardTeam() {

        AsyncTask<String, Integer, String> task;
        task = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String s) {
                try {
                    // The tables are built in the completion listener, after doInBackground has
                    // returned.
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                            .get().addOnCompleteListener(task2 -> {
                        if (task2.isSuccessful()) {
                            int maxdatasize = 0;
                            int teamCount = 0;
                            String[] TeamIds = new String[0];
                            List<Map<String, Object>> teamData = new ArrayList<>();
                            if (task2.getResult() != null) {
                                teamCount = task2.getResult().size();
                                TeamIds = new String[task2.getResult().size()];
                                int docindex = 0;
                                for (QueryDocumentSnapshot documentSnapshot : task2.getResult()) {
                                    if (documentSnapshot.exists()) {
                                        teamData.add(documentSnapshot.getData());
                                        // The widest team document sets the column count for every
                                        // row; narrower rows keep null in their trailing slots.
                                        if (documentSnapshot.getData().size() >= maxdatasize) {
                                            maxdatasize = documentSnapshot.getData().size();
                                        }
                                        TeamIds[docindex] = documentSnapshot.getId();
                                        docindex++;
                                        // All documents collected: flatten into key and value tables
                                        if (docindex >= task2.getResult().size()) {

                                            String keyGet[][];
                                            keyGet = new String[teamCount][maxdatasize];

                                            String valueGet[][];
                                            valueGet = new String[teamCount][maxdatasize];

                                            for (int i = 0; i < teamCount; i++) {
                                                Object[] values = teamData.get(i).values().toArray();
                                                Object[] keys = teamData.get(i).keySet().toArray();

                                                for (int j = 0; j < teamData.get(i).keySet().toArray().length; j++) {
                                                    keyGet[i][j] = keys[j].toString();
                                                    valueGet[i][j] = values[j].toString();
                                                }
                                            }
                                            // The listeners start after the full table has been
                                            // delivered, so their first events, which list every
                                            // existing document as added, arrive after it.
                                            AndroidJNI.LBTeamDetails(TeamIds, keyGet, valueGet);
                                            AppActivity.LBSetUserListner();
                                            AppActivity.LBSetTeamListner();
                                        }
                                    }
                                }
                                // No teams yet: report empty tables
                                if (docindex <= 0) {
                                    // With no team documents, the game still gets one callback:
                                    // 1-by-1 tables of null and an empty id array.
                                    String keyGet[][];
                                    keyGet = new String[1][1];

                                    String valueGet[][];
                                    valueGet = new String[1][1];
                                    AndroidJNI.LBTeamDetails(TeamIds, keyGet, valueGet);
                                }
                            } else {
                                // A null result is only logged, and the game gets no callback.
                                Log.d("Database", "readLeaderboardTeam: Task null");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }
                return null;

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        };
        task.execute();
    }

    /**
     * Same as LBSubmitTeam but keyed by TeamID; both success and failure reach the game.
     */
    public static void LBUpdateTeam(final String TeamID, final String[] Keys, final String[] values) {
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;

        if (TeamID != null) {
            AsyncTask<String, Integer, String> task;
            task = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String s) {
                    try {
                        Map<String, Object> user = new HashMap<>();
                        for (int i = 0; i < Keys.length; i++) {
                            user.put(Keys[i], values[i]);
                        }
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").document(TeamID)
                                .set(user, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        AndroidJNI.LBDataUpdateSuccessCB();

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();

                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }
            };
            task.execute();
        }
    }

  //-------------------------------------------------------------------------------------------
  // TEAM OPERATIONS
  // -------------------------------------------------------------------------------------------
  public static void LBRemoveMemberFromTeam(String TeamID, String MemberID )
  {
    // Empty ids return without a callback; isEmpty on a null id throws before any task starts.
    if (TeamID.isEmpty() || MemberID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // FieldPath.of treats the member id as one field name, so dots in it are not read as a
          // nested path, and FieldValue.delete removes that field. update fails when the team
          // document does not exist, which reports failure to the game.
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                  .document(TeamID).update(FieldPath.of(MemberID), FieldValue.delete())
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                      Log.d("readLeaderboard", "LBRemoveMemberFromTeam successfully deleted!");
                      AndroidJNI.LBDataUpdateSuccessCB();
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                      Log.w("readLeaderboard", "LBRemoveMemberFromTeam Error writing document", e);
                      AndroidJNI.LBDataUpdateFailCB();
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
          AndroidJNI.LBDataUpdateFailCB();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }
  public static void LBRemoveTeam(String TeamID )
  {
    // An empty id returns without a callback.
    if (TeamID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // Deletes only the team document. The team's chat lives under LBChat and is cleared
          // separately by LBRemoveTeamChat.
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                  .document(TeamID).delete()
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                      Log.d("Database", "readLeaderboard LBRemoveTeam successfully deleted!");
                      AndroidJNI.LBDataUpdateSuccessCB();
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                      Log.w("Database", "readLeaderboard LBRemoveTeam Error deleting", e);
                      AndroidJNI.LBDataUpdateFailCB();
                    }
                  });
        } catch (Exception e) {
          Log.d("Database", "readLeaderboard LBRemoveTeam get failed ");
          e.printStackTrace();
          AndroidJNI.LBDataUpdateFailCB();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//real delete team

  public static void LBChatSendMsg(String TeamID, String UserID, String[] keyName, String[] keyValue){
    // Returns silently when Firestore is missing, the app is offline, or either id is empty. The
    // write's listeners do nothing, so the game sees the message through the chat listener rather
    // than a callback.
    if (AppActivity.getStaticRef().db == null || !AppActivity.isInternetConnected() || TeamID.isEmpty() || UserID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // The current time in whole seconds, as text, becomes the field name.
          String timeKey = String.valueOf((System.currentTimeMillis()/1000));
          Map<String, Object> messageMap = new HashMap<>();
          // Worked example: keyName of length 2 with keyValue {a, b} at time t writes one field, t
          // → b, because both entries share the key t and the second replaces the first.
          for (int i = 0; i < keyName.length; i ++) {
              // Every entry goes under timeKey, the current time in whole seconds, so
              // messages in one second share one field name.
              messageMap.put(timeKey,keyValue[i]);
          }
          // SetOptions.merge() creates the sender's document on its first message and leaves
          // fields that are not in messageMap untouched.
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                  .document(TeamID).collection("messages").document(UserID).set(messageMap, SetOptions.merge())
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end chat msg
  /**
   * Reads every message document of a team, one per sender, and returns sender ids with key and
   * value tables. It has no guard for the database or the connection.
   */
  public static void LBChatReadAllMsg(String TeamID){
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages")
                  .get()
                  .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                      if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                          // Rows follow query order, and the columns are sized to the document
                          // with the most fields.
                          int NrRequest = task.getResult().size();
                          String[] ReceiverName = new String[NrRequest];
                          int Nr = 0;
                          int ParameterNr = 0;
                          ArrayList<Map<String, Object>> FriendsData = new ArrayList<>();
                          for (QueryDocumentSnapshot document : task.getResult()) {
                            if (document.exists()) {
                              FriendsData.add(document.getData());
                              ReceiverName[Nr] = document.getId();
                              ParameterNr = ParameterNr > document.getData().size()? ParameterNr:document.getData().size();
                              Nr++;
                              // The callback fires when the last document is counted. An empty
                              // collection never gets there, so the game gets no callback in that
                              // case.
                              if (Nr >= task.getResult().size()) {
                                //get key, parameter
                                String[][] ParameterKey = new String[NrRequest][ParameterNr];
                                String[][] ParameterValue = new String[NrRequest][ParameterNr];
                                for (int i = 0; i < NrRequest; i++) {
                                  Object[] ValueArray = FriendsData.get(i).values().toArray();
                                  Object[] keyArray = FriendsData.get(i).keySet().toArray();
                                  for (int k = 0; k < FriendsData.get(i).keySet().toArray().length; k++) {
                                    ParameterKey[i][k] = keyArray[k].toString();
                                    ParameterValue[i][k] = ValueArray[k].toString();
                                  }
                                }
                                AndroidJNI.LBChatDetails(ReceiverName, ParameterKey, ParameterValue);
                              }
                            }
                          }
                        }
                      }
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end read all chat msg
  public static void LBRemoveTeamChat(String TeamID, String[] TeamMember){
    // An empty id returns. With a member list, those members' message documents are deleted in one
    // batch; with an empty list, every message document found is deleted.
    if (TeamID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          if (TeamMember.length > 0){
            // A batch commit applies all its deletes or none of them, and a Firestore batch holds
            // at most 500 writes. Deleting a document that does not exist is not an error.
            WriteBatch batch = AppActivity.getStaticRef().db.batch();
            for (int i = 0; i < TeamMember.length; i ++){
              AndroidJNI.getTruckDocumentName(i);
              DocumentReference doc = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard")
                      .collection("LBChat").document(TeamID).collection("messages").document(TeamMember[i]);
              batch.delete(doc);
            }
            batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
              @Override
              public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                if (task.isSuccessful()) {
                } else {
                }
              }
            });
          } else {
            // no member list given: delete every message document of the team
            AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                      @Override
                      public void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                          if (task.getResult() != null) {
                            WriteBatch batch = AppActivity.getStaticRef().db.batch();
                            int Nr = 0;
                            for (QueryDocumentSnapshot document : task.getResult()) {
                              if (document.exists()) {
                                DocumentReference doc = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard")
                                        .collection("LBChat").document(TeamID).collection("messages").document(document.getId());
                                batch.delete(doc);
                                Nr++;
                              }
                            }
                            // An empty chat skips the commit.
                            if (Nr >0) {
                              batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                                  if (task.isSuccessful()) {
                                  } else {
                                  }
                                }
                              });
                            }
                          }
                        }
                      }
                    });
          }
        } catch (Exception e) {
          e.printStackTrace();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end remove team chat
  public static void LBStartTeamChatListner(String TeamID){
    // Removing the old registration first keeps a single live chat listener, so switching teams
    // stops events from the previous team.
    if (AppActivity.getStaticRef().regChatListener != null){
      AppActivity.getStaticRef().regChatListener.remove();
      AppActivity.getStaticRef().regChatListener = null;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // The registration is stored so the next call can remove it.
          AppActivity.getStaticRef().regChatListener = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard")
                  .collection("LBChat").document(TeamID).collection("messages")
                  .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                      // An error event returns without a callback.
                      if (e != null) {
                        return;
                      }
                      int Nr = 0;
                      int ParameterNr = 0;
                      ArrayList<Map<String, Object>> FriendsData = new ArrayList<>();
                      ArrayList<String> ReceiverName = new ArrayList<>();
                      // The first event lists every existing message document as added; later
                      // events carry only the documents that changed. Removed documents are
                      // skipped, so the game is not told of deletions here.
                      for (DocumentChange doc : snapshots.getDocumentChanges()) {
                        if (doc.getType() != DocumentChange.Type.REMOVED) {
                          FriendsData.add(doc.getDocument().getData());
                          ReceiverName.add(doc.getDocument().getId());
                          ParameterNr = doc.getDocument().getData().size() < ParameterNr ? ParameterNr:doc.getDocument().getData().size();
                          Nr++;
                        }
                      }
                      // An event whose changes are all removals sends nothing.
                      if (Nr > 0) {
                        //get key, parameter
                        String[] RequestSenderName = new String[ReceiverName.size()];
                        String[][] ParameterKey = new String[ReceiverName.size()][ParameterNr];
                        String[][] ParameterValue = new String[ReceiverName.size()][ParameterNr];
                        for (int i = 0; i < ReceiverName.size(); i++) {
                          RequestSenderName[i] = ReceiverName.get(i);
                          Object[] ValueArray = FriendsData.get(i).values().toArray();
                          Object[] keyArray = FriendsData.get(i).keySet().toArray();
                          for (int k = 0; k < FriendsData.get(i).keySet().toArray().length; k++) {
                            ParameterKey[i][k] = keyArray[k].toString();
                            ParameterValue[i][k] = ValueArray[k].toString();
                          }
                        }
                        AndroidJNI.LBChatUpdateDetails(RequestSenderName, ParameterKey, ParameterValue);
                      }
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end chat listener
  public static void LBChatRemoveKey(String TeamID, String UserID, String[] keyName) {
    // Deletes the named fields from the sender's message document. The update's result listeners
    // do nothing; only an exception thrown while building the update reports failure.
    if (TeamID.isEmpty() || UserID.isEmpty()) {
      return;
    }
    new AsyncTask<String, Integer, String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          DocumentReference DocRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                  .document(TeamID).collection("messages")
                  .document(UserID);
          Map<String, Object> updates = new HashMap<>();
          // Each name becomes a FieldValue.delete entry. update reads each name as a field path,
          // so a dotted name addresses a nested field.
          for (String s1 : keyName) {
            updates.put(s1, FieldValue.delete());
          }
           DocRef.update(updates)
                   .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                     @Override
                     public void onSuccess(Void aVoid) {
                     }
                   })
                   .addOnFailureListener(new OnFailureListener() {
                     @Override
                     public void onFailure(Exception e) {
                     }
                   });
        } catch (Exception e) {
          e.printStackTrace();
          AndroidJNI.LBDataUpdateFailCB();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//chat key deleted
  public static void LBChatUpdateKey(String TeamID, String UserID, String[] keyName, String[] keyValue) {
    // Writes the given fields with update, which needs the document to exist already;
    // LBChatSendMsg's merging set is what creates it. Keys and values pair by index.
    if (TeamID.isEmpty() || UserID.isEmpty()) {
      return;
    }
    new AsyncTask<String, Integer, String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          DocumentReference DocRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                  .document(TeamID).collection("messages")
                  .document(UserID);
          Map<String, Object> updates = new HashMap<>();
          for (int i = 0; i < keyName.length; i ++) {
            updates.put(keyName[i], keyValue[i]);
          }
          DocRef.update(updates)
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//update chat key
  public static void LBSetUserListner() {
    // Registered once per activity instance; a second call returns while the handle is set.
    if (AppActivity.getStaticRef().regUserListener != null){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          AppActivity.getStaticRef().regUserListener = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData")
                  .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                      if (e != null) {
                        return;
                      }
                      int Nr = 0;
                      int ParameterNr = 0;
                      ArrayList<Map<String, Object>> FriendsData = new ArrayList<>();
                      ArrayList<String> ReceiverName = new ArrayList<>();
                      // The first event reports every LBData document as added, later ones only
                      // changes. Rows are built as in the chat listener and passed to
                      // LBUserUpdateDetails.
                      for (DocumentChange doc : snapshots.getDocumentChanges()) {
                        if (doc.getType() != DocumentChange.Type.REMOVED) {

                          FriendsData.add(doc.getDocument().getData());
                          ReceiverName.add(doc.getDocument().getId());
                          ParameterNr = doc.getDocument().getData().size() < ParameterNr ? ParameterNr:doc.getDocument().getData().size();
                          Nr++;
                        }
                      }
                      if (Nr > 0) {
                        //get key, parameter
                        String[] RequestSenderName = new String[ReceiverName.size()];
                        String[][] ParameterKey = new String[ReceiverName.size()][ParameterNr];
                        String[][] ParameterValue = new String[ReceiverName.size()][ParameterNr];
                        for (int i = 0; i < ReceiverName.size(); i++) {
                          RequestSenderName[i] = ReceiverName.get(i);
                          Object[] ValueArray = FriendsData.get(i).values().toArray();
                          Object[] keyArray = FriendsData.get(i).keySet().toArray();
                          for (int k = 0; k < FriendsData.get(i).keySet().toArray().length; k++) {
                            ParameterKey[i][k] = keyArray[k].toString();
                            ParameterValue[i][k] = ValueArray[k].toString();
                          }
                        }
                        AndroidJNI.LBUserUpdateDetails(RequestSenderName, ParameterKey, ParameterValue);
                      }
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }

    public static void LBSetTeamListner() {
        // The same one-time guard as LBSetUserListner, checked before the task starts; the handle
        // is assigned inside the task.
        if (getStaticRef().regTeamListener == null) {
            new AsyncTask<String, Integer, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String ignore) {
                    try {
                        AppActivity.getStaticRef().regTeamListener = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(QuerySnapshot snapshots,
                                                FirebaseFirestoreException e) {
                                if (e != null) {
                                    return;
                                }

                                ArrayList<Map<String, Object>> GetAllTeamData = new ArrayList<>();
                                ArrayList<String> GetAllTeamID = new ArrayList<>();
                                int count = 0;
                                int TeamDataSize = 0;
                                // Added and modified teams collect into rows, while each removed
                                // team triggers its own LBTeamRemoveDetails call at once, before
                                // the rows are sent.
                                for (DocumentChange doc : snapshots.getDocumentChanges()) {
                                    if (doc.getType() != DocumentChange.Type.REMOVED) {

                                        GetAllTeamData.add(doc.getDocument().getData());
                                        GetAllTeamID.add(doc.getDocument().getId());
                                        if (doc.getDocument().getData().size() >= TeamDataSize) {
                                            TeamDataSize = doc.getDocument().getData().size();
                                        }

                                        count++;
                                    } else if (doc.getType() == DocumentChange.Type.REMOVED) {
                                        // Only RemoveDocID[0] is filled; the second id slot and
                                        // the 2-by-5 tables stay null.
                                        String[] RemoveDocID = new String[2];
                                        String[][] Key = new String[2][5];
                                        String[][] Value = new String[2][5];

                                        RemoveDocID[0] = doc.getDocument().getId();

                                        AndroidJNI.LBTeamRemoveDetails(RemoveDocID, Key, Value);
                                    }

                                }

                                // The changed teams are sent only when at least one was added or
                                // modified.
                                if (count > 0) {
                                    String[] TeamID = new String[GetAllTeamID.size()];
                                    // sized by the largest team document seen in this snapshot
                                    String[][] Key = new String[GetAllTeamID.size()][TeamDataSize];
                                    String[][] Value = new String[GetAllTeamID.size()][TeamDataSize];

                                    for (int i = 0; i < GetAllTeamID.size(); i++) {
                                        TeamID[i] = GetAllTeamID.get(i);
                                        Object[] DataValues = GetAllTeamData.get(i).values().toArray();
                                        Object[] DataKeys = GetAllTeamData.get(i).keySet().toArray();
                                        for (int j = 0; j < GetAllTeamData.get(i).keySet().toArray().length; j++) {
                                            Key[i][j] = DataKeys[j].toString();
                                            Value[i][j] = DataValues[j].toString();
                                        }
                                    }

                                    AndroidJNI.LBTeamUpdateDetails(TeamID, Key, Value);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {

                }
            }.execute();
        }
    }

    /**
     * Starts both listeners; each one skips registration when its handle is already set.
     */
    public static void LBSetBothListner() {
        LBSetUserListner();
        LBSetTeamListner();
    }

    /**
     * Moves every message document from the old team's chat to the new one. Each document is
     * written under the new team and deleted from the old one in the same batch, so the commit
     * applies all copies and deletes together or none of them.
     */
    public static void LBCopyTeamChatDoc(String OldTeamID, String NewTeamID) {

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    WriteBatch batch = AppActivity.getStaticRef().db.batch();
                    // The batch is created before the read and filled inside the completion
                    // listener.
                    AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            int j = 0;
                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                if (doc.exists()) {
                                    DocumentReference OldMsgRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").document(doc.getId());
                                    DocumentReference NewMsgRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(NewTeamID).collection("messages").document(doc.getId());
                                    batch.set(NewMsgRef, doc.getData());

                                    batch.delete(OldMsgRef);
                                    j += 1;
                                    // The commit waits for the last document, so an empty chat
                                    // commits nothing. set without merge replaces any document
                                    // with the same sender id already under the new team.
                                    if (j >= task.getResult().size()) {
                                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                                                task.isSuccessful();
                                            }

                                        });

                                    }
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }

    /**
     * Searches the message documents of every team through a collection-group query and returns
     * each field whose value contains "(UserId)".
     */
    public static void LBChatReadAllHeartReqest(String UserId) {

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    // collectionGroup("messages") covers every subcollection named messages,
                    // across all teams' chats.
                    AppActivity.getStaticRef().db.collectionGroup("messages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            int j = 0;
                            int k = 0;
                            ArrayList<String> UserIDJString = new ArrayList<>();
                            List<Map<String, String>> UserIDJJSON = new ArrayList<>();

                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                if (doc.exists()) {
                                    Object[] KeyValue = doc.getData().keySet().toArray();
                                    Object[] DataValue = doc.getData().values().toArray();
                                    for (int i = 0; i < DataValue.length; i++) {

                                        // Worked example: UserId 42 matches a value "ask(42)" but
                                        // not "ask(420)", because the parentheses are part of the
                                        // search text.
                                        if (DataValue[i].toString().contains("(" + UserId + ")")) {

                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put(KeyValue[i].toString(), DataValue[i].toString());
                                            // Each match gets its own one-entry map and row, so
                                            // one document with two matching fields gives two rows
                                            // with the same id.
                                            UserIDJJSON.add(map);
                                            UserIDJString.add(doc.getId());
                                            // k grows to the largest field count among documents
                                            // that had a match. Each row holds one entry, so the
                                            // columns after the first stay null: one match in a
                                            // 3-field document gives a 1-by-3 table with only
                                            // column 0 set.
                                            if (k <= doc.getData().size())
                                                k = doc.getData().size();
                                        }
                                    }
                                    j++;
                                    // Fires when the last document is counted. With no documents
                                    // there is no callback; with documents but no matches, the
                                    // game gets empty arrays.
                                    if (j >= task.getResult().size()) {
                                        String[] UserID = new String[UserIDJString.size()];
                                        String[][] Key = new String[UserID.length][k];
                                        String[][] Value = new String[UserID.length][k];

                                        for (int l = 0; l < UserID.length; l++) {
                                            UserID[l] = UserIDJString.get(l);
                                            Object[] DataValues = UserIDJJSON.get(l).values().toArray();
                                            Object[] DataKeys = UserIDJJSON.get(l).keySet().toArray();
                                            for (int m = 0; m < UserIDJJSON.get(l).keySet().toArray().length; m++) {
                                                Key[l][m] = DataKeys[m].toString();
                                                Value[l][m] = DataValues[m].toString();

                                            }
                                        }

                                        AndroidJNI.LBChatReadAllHeartReqest(UserID, Key, Value);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {

            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }

    /**
     * Reads the user's LBData document, finds a field whose key contains "TeamID" and, when asked,
     * sends MsgToSend into that team's chat under the user's id.
     */
    public static void LBGetCurrentUserData(String UsrID, boolean IsMsgSend, String MsgToSend) {

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    DocumentReference docRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(UsrID);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Map<String, Object> docData = document.getData();
                                    Object[] DataValues = docData.values().toArray();
                                    Object[] DataKeys = docData.keySet().toArray();
                                    int DataValue[] = new int[DataValues.length];
                                    String ParsedCurrUserTeamKeysArray[] = new String[DataValues.length];
                                    String TeamIDFromUser = "0";
                                    for (int i = 0; i < DataValues.length; i++) {
                                        // Every value must be integer text. Integer.valueOf on any
                                        // other value throws inside this listener, and nothing
                                        // after it runs for that read.
                                        DataValue[i] = Integer.valueOf(DataValues[i].toString());
                                        ParsedCurrUserTeamKeysArray[i] = DataKeys[i].toString();
                                        Log.d("LBGetCurrentUserData", "----Key:" + DataKeys[i] + "---Values:" + DataValue[i]);
                                        // The key name itself becomes the team id, not the field's
                                        // value; when several keys match, the last one in
                                        // iteration order wins.
                                        if (ParsedCurrUserTeamKeysArray[i].contains("TeamID"))
                                            TeamIDFromUser = ParsedCurrUserTeamKeysArray[i];
                                    }
                                    // Sends only when the found key is longer than 2 characters,
                                    // which the default "0" never is, and the message is longer
                                    // than 1 character. The message goes through LBChatSendMsg
                                    // with the user id as its only key.
                                    if (TeamIDFromUser.length() > 2 && IsMsgSend && MsgToSend.length() > 1) {
                                        Log.d("LBGetCurrentUserData", "Msg Sent Team:" + TeamIDFromUser);
                                        String keyName[] = new String[1];
                                        String keyValue[] = new String[1];
                                        keyName[0] = UsrID;
                                        keyValue[0] = MsgToSend;
                                        AppActivity.LBChatSendMsg(TeamIDFromUser, UsrID, keyName, keyValue);
                                    }
                                    Log.d("LBGetCurrentUserData", "DocumentSnapshot data: " + document.getData().values());

                                } else {
                                    Log.d("LBGetCurrentUserData", "No such document");
                                }
                            } else {
                                Log.d("LBGetCurrentUserData", "get failed with ", task.getException());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {

                cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }

    /**
     * send the game analytics event
     *
     * @param eventName name of the event which need to be send to the game analytics
     * @param value     not used
     */
    public static void sendGameAnalyticsEvent(String eventName, int value) {
        // Skipped entirely when isAisInstalled is true.
        if (AppActivity.getStaticRef().isAisInstalled) return;
        try {
            // Substrings are tested in the order LS, LC, LF, and "LS" anywhere wins, so an event
            // named "LC_LS2" is logged as Start. Names with none of the three markers are logged
            // as Undefined.
            if (eventName.contains("LS")) {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start,
                        eventName);
            } else if (eventName.contains("LC")) {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete,
                        eventName);
            } else if (eventName.contains("LF")) {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail,
                        eventName);
            } else {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Undefined,
                        eventName);
            }
        } catch (Exception e) {
            Log.d("Database", "sendGameAnalyticsEvent: Exception" + eventName);
            e.printStackTrace();
        }
    }

    /**
     * send a Firebase event with the given value
     *
     * @param eventName name of the event
     * @param value     sent as the "Value" parameter
     */
    public static void sendFirebaseEventStar(String eventName, int value) {
        Log.d("Database", "sendFirebaseEventStart: start");
        if (mFirebaseAnalytics == null) return;
        try {
            Log.d("Database", "sendFirebaseEventStart: " + eventName);
            // The int value is sent as text under the "Value" parameter.
            Bundle params = new Bundle();
            params.putString("Value", String.valueOf(value));
            mFirebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            Log.d("Database", "sendFirebaseEventStart: Exception" + eventName);
            e.printStackTrace();
        }
    }

    public static void OpenEmailComposer() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Cooking");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_CC, "");
            intent.setType("*/*");
            getStaticRef().startActivity(Intent.createChooser(intent, "Sending Email"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * asks the user to install or update Google Play services when they are not available
     */
    public void checkPlayServiceUpdate() {
        // Offline calls skip the check.
        if (!isInternetConnected()) {
            return;
        }
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(currentActivity);

        Log.e("PLayService", "1 = " + status);
        // Any status other than SUCCESS, such as missing, outdated or disabled services, asks Play
        // services to fix itself through makeGooglePlayServicesAvailable, posted 100 ms later on
        // the main thread.
        if (status != ConnectionResult.SUCCESS) {

            Log.e("PLayService", "2 = " + status);
            new Handler(Looper.getMainLooper()).postDelayed(() -> googleApiAvailability.makeGooglePlayServicesAvailable(getStaticRef()),
                    100);
        }
    }

    //---------< DOWNLOADING ZIP >------------//

    /**
     * Downloading the zipped file
     *
     * @param urlString name of the zip uri string path
     * @param Number    not used
     */
    public static void downloadFilesFromURL(String urlString, int Number) {
        // Offline: the internet toast plus a cancel callback, so the game's download screen can
        // close.
        if (!isInternetConnected()) {
            AppActivity.getStaticRef().showInternetToast();
            AndroidJNI.downLoadCancelCallback(true);
            return;
        }
        nameOfFile = urlString;

        try {
            try {
                // Both catch blocks report a cancel to the game, so a task that cannot start still
                // ends the game's wait.
                new DownloadFileFromURL().execute(urlString);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                AndroidJNI.downLoadCancelCallback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * unzipping the given file into the app's files directory
     *
     * @param urlString
     * @param unZipLocation
     */
    public static void unzippingFile(String urlString, String unZipLocation) {
        try {
            // Extracts into the app's files directory and passes unZipLocation through to
            // AsyncExtractor. The completion listener does nothing, so the game gets no callback
            // from here.
            String unZippedPath = getStaticRef().getFilesDir().toString();

            AsyncExtractor asyncExtractor = new AsyncExtractor(urlString, unZippedPath, getStaticRef(), unZipLocation);
            asyncExtractor.setOnCompletedListner(new AsyncExtractor.OnCompleted() {
                @Override
                public void onComplete() {
                }
            });
            asyncExtractor.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloading and unzipping multiple Zipped files
     */
    public static void downloadAllFilesFromURL(String[] urlString) {
        // Offline: cancel callback and internet toast, and no task is started.
        if (!isInternetConnected()) {
            Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
            AndroidJNI.downLoadCancelCallback(true);
            AppActivity.getStaticRef().showInternetToast();
            return;
        }
        try {
            // The task is kept so isDownloadAllRunning can read its counter.
            getStaticRef().DownloadAllTask = (DownloadMultipleFileFromURL) new DownloadMultipleFileFromURL().execute(urlString);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * is the zip is currently downloaded and unzipping
     */
    private static boolean isDownloadAllRunning() {
        // True from the moment the batch task records its file count until onPostExecute resets it
        // to 0.
        return getStaticRef().DownloadAllTask != null && getStaticRef().DownloadAllTask.TotalDownload != 0;
    }

    /**
     * check the internet if connected or not
     */
    public static boolean isInternetConnected() {
        // This returns a cached flag and does not query the system;
        // isInternetConnectedBroadcastReceiver is what refreshes it.
        return AISCommon.IsInternetConnectedOrNot;
    }

    /**
     * Queries the active network and stores the answer in the cached flag. From Android M any
     * active network that has capabilities counts as connected, without a validated-internet test;
     * before M a non-null active NetworkInfo counts.
     */
    private static void isInternetConnectedBroadcastReceiver(final Context context) {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) getStaticRef().getSystemService(CONNECTIVITY_SERVICE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager != null) {
                    NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    AISCommon.IsInternetConnectedOrNot = nc != null;
                }

            } else {
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    AISCommon.IsInternetConnectedOrNot = activeNetworkInfo != null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------< Alert >------------//

    /**
     * Showing a suggestion alert with Ok and Cancel buttons
     *
     * @param Message message which need to be shown
     */
    public static void showAlertDialog(String Message) {
        // Built and shown on the UI thread, where dialogs must be created. Both buttons only
        // dismiss, so the game learns nothing of the choice.
        AppActivity.getStaticRef().runOnUiThread(() -> {
            Log.d("showAlertDialog", "showAlertDialog alert");
            AlertDialog.Builder alertDialog = null;
            try {
                alertDialog = new AlertDialog.Builder(getStaticRef());
                alertDialog.setTitle("Suggestion!");
                alertDialog.setMessage(Message);
                alertDialog.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (alertDialog != null) {
                alertDialog.create().show();
            }

        });
    }

    /**
     * Writing a document of the current user to firebase
     *
     * @param DocName           - name of the document
     * @param KeyIfYouWantToAdd - name of the keys for the document
     * @param ValueToAdd        - value for the keys
     */
    public static void addDataToDocument(String DocName, String[] KeyIfYouWantToAdd, int[] ValueToAdd) {
        // Returns silently when Firestore is missing, the app is offline, or no user is signed in.
        Log.e("Data", "Doc Name " + DocName);
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;
        if (AppActivity.DBUserName == null) return;
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    Map<String, Object> data = new HashMap<String, Object>();
                    for (int i = 0; i < KeyIfYouWantToAdd.length; i++) {
                        // Values are stored as Firestore numbers; the readers later use toString
                        // and Integer.valueOf to turn them back into ints.
                        data.put(KeyIfYouWantToAdd[i], ValueToAdd[i]);
                        Log.e("Data", "Data " + KeyIfYouWantToAdd[i] + " = " + ValueToAdd[i]);
                    }
                    // The fixed name "TestingDocument" goes to Testusers instead of users, and
                    // readDataFromDocument reads only users.
                    String checkDoc = "users";
                    if (DocName.equals("TestingDocument"))
                        checkDoc = "Testusers";
                    // set without merge replaces the whole document, so keys not passed in this
                    // call are dropped.
                    getStaticRef().db.collection(checkDoc).
                            document(DBUserName).collection("CH1Data").
                            document(DocName)
                            .set(data)
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("Database", "DocumentSnapshot successfully written!");
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w("Database", "Error writing document", e);
                                }
                            });
                    Log.d("newusers Doc", "Add Data Document===" + DocName + "==checkDoc===" + checkDoc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }

        }.execute();
    }

    /**
     * Firebase auth handle, created by GoogleSignInSetup or GoogleSignInAsync; isSignedIn and the
     * sign-in paths read it.
     */
    @SuppressLint("StaticFieldLeak")
    private static FirebaseAuth mAuth;


    /**
     * Reads one CH1Data document of the signed-in user and returns its keys and int values through
     * readDataCallback. The path is always users/{DBUserName}.
     */
    public static void readDataFromDocument(String userName, String DocName, String[] keyValue) {

        if (getStaticRef().db == null) {
            return;
        }

        if(!isInternetConnected()){
            return;
        }

        if(DBUserName==null) {
            return;
        }

        @SuppressLint("StaticFieldLeak") AsyncTask<String, Integer, String> readDataFromDocument = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // After 7 s, cancelAfterTimeout calls onCancelled, which only defers to the
                    // base class here.
                    new Handler(Looper.getMainLooper()).postDelayed(this::cancelAfterTimeout, 7000);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected String doInBackground(String params) {
                try {

                    DocumentReference docRef = getStaticRef().db.collection("users").document(DBUserName)
                            .collection("CH1Data").document(DocName);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Map<String, Object> documentData = document.getData();
                                    Object[] values = documentData.values().toArray();
                                    Object[] keys = documentData.keySet().toArray();
                                    final int[] ValueArray = new int[values.length];
                                    String[] KeyArray = new String[values.length];
                                    for (int i = 0; i < values.length; i++) {
                                        // Each value goes through toString and Integer.valueOf, so
                                        // a stored number 5 becomes "5" and then 5. A non-integer
                                        // value throws inside the listener, and the game gets no
                                        // callback for this read.
                                        ValueArray[i] = Integer.valueOf(values[i].toString());
                                        KeyArray[i] = keys[i].toString();
                                    }

                                    AndroidJNI.readDataCallback(DBUserName,DocName,KeyArray, ValueArray);
                                    Log.d("Database", "DocumentSnapshot data: " + document.getData().values());
                                } else {
                                    // A missing document first sends empty arrays through
                                    // readDataCallback, then the no-document callback with the
                                    // document's name.
                                    int[] ValueArray = {};
                                    String[] KeyArray = {};
                                    AndroidJNI.readDataCallback(DBUserName,DocName,KeyArray, ValueArray);
                                    AndroidJNI.readDataCallbackNoDocFail(DocName);
                                    Log.d("Database", "No such document");
                                }
                            } else {
                                // A failed read only sends the general failure callback.
                                AndroidJNI.readDataFailCallback();
                                Log.d("Database", "get failed with ", task.getException());
                            }
                        }
                    });


                } catch (Exception e) {
                    AndroidJNI.readDataFailCallback();
                    e.printStackTrace();
                }

                return null;

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }
        };

        readDataFromDocument.execute();

    }
    public static void addDataToDocumentAll(String user) {

        // Saves every loaded truck document plus the global document in one batch, with a 7 s
        // fallback that reports done if the commit has not answered by then.
        Log.d("Database", " addDataToDocumentAll "+user);

        // Reset before the checks, so this save's timeout runnable sees false until the commit
        // answers.
        IsDataReadWriteDone = false;

        if(!isInternetConnected()){
            getStaticRef().showInternetToast();
            AndroidJNI.writeDataCallbackFail();
            return;
        }

        if(DBUserName==null) {
            AndroidJNI.writeDataCallbackFail();
            return;
        }

        @SuppressLint("StaticFieldLeak") final AsyncTask<String, Integer, String> addDataToDocumentAll = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @SuppressLint("CommitPrefEdits")
            @Override
            protected String doInBackground(String params) {

                try {

                    // One batch holds every loaded truck document plus the global document, so the
                    // commit writes all of them or none.
                    WriteBatch batch = getStaticRef().db.batch();

                    // The truck count, and each truck's keys and values, are asked from the game
                    // per index; only trucks the game reports as loaded once are saved.
                    for(int i=0; i< AndroidJNI.getTotalTrucksNum(); i++){
                        if( AndroidJNI.checkTruckLoadedOnce(i)) {
                            DocumentReference docRef;
                            String DocName;
                            DocName =  AndroidJNI.getTruckDocumentName(i);
                            docRef = getStaticRef().db.collection("users").document(AppActivity.DBUserName).collection("CH1Data").document(DocName);
                            String[] KeyName = AndroidJNI.getKeyName(i);
                            int[] KeyNameVal =  AndroidJNI.getKeyValue(i);
                            Map<String, Object> user = new HashMap<>();
                            for (int keyIndex = 0; keyIndex < KeyName.length; keyIndex++)
                                user.put(KeyName[keyIndex], KeyNameVal[keyIndex]);

                            // set without merge replaces each truck document with just the keys
                            // given.
                            batch.set(docRef, user);
                        }

                    }

                    String DocName;
                    DocumentReference docRef;
                    DocName =  AndroidJNI.getGlobalDocumentName();
                    docRef = getStaticRef().db.collection("users").document(AppActivity.DBUserName).collection("CH1Data").document(DocName);
                    String[] KeyName = AndroidJNI.getGlobalKeyName();
                    int[] KeyNameVal =  AndroidJNI.getGlobalKeyValue();
                    Map<String, Object> user = new HashMap<>();
                    for (int keyIndex = 0; keyIndex < KeyName.length; keyIndex++) {
                        user.put(KeyName[keyIndex], KeyNameVal[keyIndex]);
                    }

                    batch.set(docRef, user);


                    // Built once and reused, so DataHandler.removeCallbacks can find the same
                    // object later.
                    if(DataRunnable==null) {
                        DataRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!IsDataReadWriteDone) {
                                    AndroidJNI.writeDataCallbackDone();
                                }
                            }
                        };
                    }
                    // DataHandler is assigned once Firebase is set up in loadCommonData. While it
                    // stays null, no timeout is posted.
                    if(DataHandler!=null)
                        DataHandler.postDelayed(DataRunnable, 7000);


                    // Worked example: a commit that answers in 2 s sets the flag, calls back once
                    // and removes the pending runnable. One that answers after 7 s finds the
                    // runnable has already reported done, so the game then gets a second callback
                    // from the commit.
                    batch.commit().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.d("Database", " addDataToDocumentAll Done");
                            IsDataReadWriteDone = true;
                            AndroidJNI.writeDataCallbackDone();
                        } else {
                            Log.d("Database", " addDataToDocumentAll Fail 3");
                            IsDataReadWriteDone = true;
                            AndroidJNI.writeDataCallbackFail();
                        }
                        // DataHandler is set in the same step as db, which built this batch, so it
                        // is not null here.
                        DataHandler.removeCallbacks(DataRunnable);
                    });

                } catch (Exception e) {
                    // Any exception while building the batch reports failure at once.
                    Log.d("Database", " addDataToDocumentAll Fail 4");
                    IsDataReadWriteDone = true;
                    AndroidJNI.writeDataCallbackFail();
                    e.printStackTrace();
                    this.onCancelled();
                }
                return null;

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }
        };

        addDataToDocumentAll.execute();

    }

    public static void readDataFromAllDocument(String user) {

        // Reads the user's whole CH1Data collection and sends one readDataCallback per document,
        // followed by readDataAllDoneCallback.
        Log.d("Database", " readDataFromAllDocument "+user);

        if(!isInternetConnected()){
            AndroidJNI.readDataFailCallback();
            return;
        }
        if(DBUserName==null) {
            AndroidJNI.readDataFailCallback();
            return;
        }

        @SuppressLint("StaticFieldLeak") final AsyncTask<String, Integer, String> readDataFromDocument = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @SuppressLint("CommitPrefEdits")
            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected String doInBackground(String params) {


                try {
                    Log.d("Database", "readDataFromDocument UserName : "+ DBUserName);
                    // All documents of the user's CH1Data collection come back in one query.
                    CollectionReference docRef = getStaticRef().db.collection("users").document(DBUserName).collection("CH1Data");
                    Log.d("Database", "readDataFromDocument Path : "+ docRef.getPath());
                    docRef.get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if(task.getResult() != null) {
                                Log.d("Database", "task.getResult() Size: "+ task.getResult().size());
                                int count =0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Log.d("Database", document.getId() + " => " + document.getData());
                                    if (document.exists()) {
                                        String DocName = "";
                                        Map<String, Object> documentData = document.getData();
                                        Object[] values = documentData.values().toArray();
                                        Object[] keys = documentData.keySet().toArray();
                                        int[] ValueArray = new int[values.length];
                                        String[] KeyArray = new String[values.length];
                                        DocName= document.getId();
                                        for (int i = 0; i < keys.length; i++) {
                                            // Every value except UDUserName and UDUserEmail must
                                            // be integer text. Those two always become 1, so the
                                            // game learns only that they exist, not their text.
                                            KeyArray[i] = keys[i].toString();
                                            // user name and e-mail entries are not numeric
                                            if(keys[i].toString().equals("UDUserName") || keys[i].toString().equals("UDUserEmail"))
                                                ValueArray[i] = 1;
                                            else
                                                ValueArray[i] = Integer.valueOf(values[i].toString());
                                        }

                                        AndroidJNI.readDataCallback(DBUserName,DocName, KeyArray, ValueArray);
                                        // The all-done callback follows the last document's
                                        // readDataCallback.
                                        count++;
                                        if(count >= task.getResult().size()){
                                            Log.d("Database", "count: "+ count);
                                            AndroidJNI.readDataAllDoneCallback();
                                        }

                                    }
                                }

                                Log.d("Database", "readAllDataDone: Done");
                                // An empty collection still ends with readDataAllDoneCallback, so
                                // the game does not wait for documents that do not exist.
                                if(count<=0)
                                    AndroidJNI.readDataAllDoneCallback();
                            }else{
                                AndroidJNI.readDataFailCallback();
                            }
                        } else {
                            AndroidJNI.readDataFailCallback();
                            Log.d("Database", "Error getting documents: ", task.getException());
                        }
                    });


                } catch (Exception e) {
                    Log.d("Database", "get failed ");
                    // onCancelled sends readDataFailCallback, so an exception here tells the game
                    // the read failed.
                    this.onCancelled();
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                // Unlike the other tasks in this class, cancelling this one reports a failed read
                // to the game.
                Log.d("Database", "onCancelled ");
                AndroidJNI.readDataFailCallback();
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("Database", "readDataFromDocument cancelAfterTimeout ");
                onCancelled();
            }
        };

        readDataFromDocument.execute();

    }

  /**
   * This returns only the cached flag, which AppUpdateAvailable sets to true.
   */
  public static boolean CheckInstalledAppVersion(){
        return IsNewVersionAvailable;
  }


    @Override
    protected void onPause() {
        super.onPause();
        // IronSource gets lifecycle calls only once one of its units has been initialised.
        if(isIronSourceRewardInit || isIronSourceFullAdInit)
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isIronSourceRewardInit || isIronSourceFullAdInit)
            IronSource.onResume(this);

        // When the user comes back to the app, an immediate update that was started and is still
        // running is resumed so its screen returns. This runs only on API 21 and up and only while
        // online.
        if(appUpdateManager!=null && isInternetConnected() && Build.VERSION.SDK_INT>20) {
            try {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    try {
                                        // If an in-app update is already running, resume the update.
                                        appUpdateManager.startUpdateFlowForResult(
                                                appUpdateInfo,
                                                AppUpdateType.IMMEDIATE,
                                                currentActivity,
                                                AppUpdateRequestCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The receiver exists only below Android N. It is unregistered before super.onDestroy,
        // while the context is still valid.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the Google sign-in client, asking for an id token, e-mail and the email scope,
     * together with the FirebaseAuth handle, once per activity. Offline calls do nothing.
     */
    public static void GoogleSignInSetup() {

        if(!isInternetConnected()){
            return;
        }

        try {
            // Both are set together on the first successful pass, and later calls skip this block.
            // Only VerifyError is caught here.
            if (getStaticRef().mGoogleSignInClient == null) {
                // Configure Google Sign In
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(currentActivity.getString(R.style.Base_TextAppearance_AppCompat_Widget_PopupMenu_Small))
                        .requestEmail()
                        .requestScopes(new Scope("email"))
                        .build();

                getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);

                // Initialize Firebase Auth
                mAuth = FirebaseAuth.getInstance();
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the account's profile to the game, then exchanges the account's id token for a
     * Firebase sign-in. On success it stores the user's e-mail in DBUserName and asks the game to
     * load its data.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // acct is dereferenced in this log line, so callers must pass a non-null account.
        Log.d("Database", "firebaseAuthWithGoogle:" + acct.getId());

        if(!isInternetConnected()){
            return;
        }

        try {
            if (acct != null) {

                // Seven slots with six filled; the seventh key and value stay null.
                String[] keys = new String[7];
                String[] values = new String[7];
                try {
                    String userRegion = currentActivity.getSharedPreferences("UCountry",0).getString("userCountry","temp");
                    if(userRegion != null && Objects.equals(userRegion, "temp")){
                        // Without a stored country, the profile reports "India".
                        userRegion = "India";
                    }

                    Log.d("Facebook Login", "Facebook Login JSONObject===> 2 ");
                    keys[0] = "id";
                    keys[1] = "name";
                    keys[2] = "email";
                    keys[3] = "first_name";
                    keys[4] = "photo_url";
                    keys[5] = "country";
                    // The id slot carries the e-mail, so the game keys the user by e-mail, the
                    // same value DBUserName later holds.
                    values[0] = acct.getEmail();
                    values[1] = acct.getDisplayName();
                    values[2] = acct.getEmail();
                    values[3] = acct.getDisplayName();
                    // An account with no photo sends an empty photo URL.
                    values[4] = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                    values[5] = userRegion;

                    Log.d("Facebook Login", "Facebook Login JSONObject===> 3");
                } catch (Exception e) {
                    Log.d("Facebook Login", "Facebook Login JSONObject===> 4 ");
                    e.printStackTrace();
                }

                AndroidJNI.FBUserDetails(keys, values);
                Log.d("Facebook Login", "Facebook Login JSONObject===> 5 ");
            }
            // The id token exists only when the sign-in options asked for one, as
            // GoogleSignInSetup's options do.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            if (mAuth!=null) {
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(currentActivity, task -> {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d("Database", "signInWithCredential:success");
                                AndroidJNI.ShowToast("Signin Success!");
                                FirebaseUser user = mAuth.getCurrentUser();
                                if (user != null) {
                                    // DBUserName becomes the Firebase user's e-mail, the document
                                    // id that every save and load uses.
                                    DBUserName = user.getEmail();
                                    Log.e("DBUserName", "DBUserName====" + DBUserName);
                                    AndroidJNI.LoadData();
                                } else {
                                    Log.w("Database", "signInWithCredential:failure", task.getException());
                                }
                                // SignInCancelOrDone is sent on every outcome of the Firebase
                                // sign-in, so the game can always close its sign-in screen.
                                AndroidJNI.SignInCancelOrDone();
                            } else {
                                Log.w("Database", "signInWithCredential:failure", task.getException());
                                AndroidJNI.SignInCancelOrDone();
                            }

                        });
            }
            else {
                AndroidJNI.SignInCancelOrDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.SignInCancelOrDone();
        }
    }

    private static void signIn() {
        // Offline: shows the toast and returns without any sign-in callback.
        if(!isInternetConnected()) {
            Log.e("SignIn","signIn1");
            getStaticRef().showInternetToast();
            return;
        }
        Log.e("SignIn","signIn2");
        try {
            // The Google sign-in flow is started through GoogleSignInAsync instead of directly.
            new GoogleSignInAsync().execute();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Signs out of Firebase and the Google client. Only the Google sign-out's completion tells the
     * game, so without a client the game gets no callback.
     */
    private void signOut() {
        try {
            if (mAuth != null)
                mAuth.signOut();
            // Saves and loads stop targeting the signed-out user's documents.
            DBUserName = null;
            issignin = false;


            if (mGoogleSignInClient != null)
                mGoogleSignInClient.signOut().addOnCompleteListener(getStaticRef(), task -> {
                    AndroidJNI.SignOutSuccessfully();
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out of Firebase and revokes the app's Google grant, so the next Google sign-in asks
     * for consent again. The completion listener does nothing.
     */
    private void revokeAccess() {
        try {
            if (mAuth != null)
                mAuth.signOut();


            if (mGoogleSignInClient != null)
                mGoogleSignInClient.revokeAccess()
                        .addOnCompleteListener(currentActivity, task -> {
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed in means Firebase has a current user; a Google account alone does not count.
     */
    private static boolean isSignedIn() {
        return (mAuth != null && mAuth.getCurrentUser() != null);
    }

    /**
     * Restores a session without UI: it takes the last Google account that signed in on this
     * device, passes it to the game and to Firebase, and reports cancel when there is none.
     */
    private static void signInSilently() {

        if(!isInternetConnected()) {
            return;
        }

        signedInAccount = GoogleSignIn.getLastSignedInAccount(currentActivity);

        if (signedInAccount != null) {
            String accountDisplayName = signedInAccount.getEmail();
            Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
            if(accountDisplayName!=null)
                AndroidJNI.GetSignedInAccountName(accountDisplayName);

            if (signedInAccount != null)
                getStaticRef().firebaseAuthWithGoogle(signedInAccount);

            // SignInSuccessfully is sent as soon as an account is found, before the Firebase
            // sign-in finishes; firebaseAuthWithGoogle reports its own outcome later.
            AndroidJNI.SignInSuccessfully();
            issignin = true;
        } else {
            AndroidJNI.SignInCancelOrDone();
        }
    }

    private static void startSignInIntent() {

        // Returns when Firebase already has a user or the app is offline. DEFAULT_SIGN_IN asks for
        // no id token.
        if(isSignedIn() || !isInternetConnected()){
            return;
        }

        try {
            // start the asynchronous sign in flow
            GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
            GoogleSignInClient gscClient = GoogleSignIn.getClient(getStaticRef(), signInOptions);
            Intent intent = gscClient.getSignInIntent();
            // RC_SIGN_IN must match the branch in onActivityResult.
            getStaticRef().startActivityForResult(intent, RC_SIGN_IN);
        } catch (Exception e) {


            e.printStackTrace();
        }
    }


    /**
     * Handles the sign-in result; the leaderboard request code only reads its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == RC_SIGN_IN) {
            try {

                com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                // getResult throws ApiException when sign-in failed or was cancelled, and that
                // path reports cancel to the game.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                    String accountDisplayName = account.getEmail();
                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                    if(accountDisplayName!=null)
                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                }
                // Reached for any result that does not throw, even one with a null account.
                AndroidJNI.SignInSuccessfully();
            } catch (ApiException e) {
                AndroidJNI.SignInCancelOrDone();
                // The ApiException status code indicates the detailed failure reason.
                Log.w("Database", "Google sign in failed", e);
            }
        }
        else if(requestCode == RC_LEADERBOARD_UI){
            try{

                Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    public static void signin(){
        signIn();
    }

    public static void signout(){
        AppActivity activity = getStaticRef();
        activity.signOut();

        Log.e("sign out:"," ");
    }

    /**
     * Builds the subscription billing client with its own listener, fills inAppSubList and
     * connects. The listener turns each finished purchase into game callbacks.
     */
    public void setupSubscription()
    {
        try
        {
            PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) ->
            {
                // Any result ends the running purchase, so OpenSubscription can start another.
                isInAppRunning = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
                {
                    Log.e("Subscription", "purchasesUpdatedListener purchases: OK ");

                    for (Purchase purchase : purchases)
                    {
                        // handlePurchase runs first, then the game is told "YES" plus the
                        // purchase's first product id, then "purchaseSucceed", once for each
                        // purchase in the list.
                        handlePurchase(purchase);

                        // Stores the quantity for the game; with several purchases in one update,
                        // the last one's quantity remains.
                        Cocos2dxHelper.setIntegerForKey("InAppQuantity", purchase.getQuantity());
                        AndroidJNI.InAppPurchased("YES"+purchase.getProducts().get(0));
                        AndroidJNI.InAppPurchased("purchaseSucceed");
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                {
                    // Already-owned and user-cancel results send nothing to the game; only the
                    // other errors send "purchaseFailed".
                    Log.e("Subscription", "already own Response : ");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    Log.e("Subscription", "user cancel Response : " + billingResult.getResponseCode());
                } else
                {
                    AndroidJNI.InAppPurchased("purchaseFailed");
                    Log.e("Subscription", "responseCode lst Response : " + billingResult.getResponseCode());
                }
            };
            billingClient_Subs = BillingClient.newBuilder(currentActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

            inAppSubList = new ArrayList<>();
            inAppSubList.add("com.gameicreate.christmasstreetfoodtruck.subscription1");
            inAppSubList.add("com.gameicreate.christmasstreetfoodtruck.subscription2");
            inAppSubList.add("com.gameicreate.christmasstreetfoodtruck.subscription3");
            mSkuDetailsMap_subs = new HashMap<>();

            billingClient_Subs.startConnection(new BillingClientStateListener()
            {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult)
                {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        Log.e("Subscription", "BillingClient is ready : " );
                    }
                }

                @Override
                public void onBillingServiceDisconnected()
                {

                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks the subscription client for subscription purchases and tells the game whether any came
     * back.
     */
    private static void checkPurchase()
    {
        if (billingClient_Subs == null)
            return;
        billingClient_Subs.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
            {
                Log.e("Subscription", "Subscription QueryPurchasesResponse 1.0");

                // Any returned subscription counts. The product id is not compared; the first
                // entry is only logged.
                if (list.size() > 0)
                {
                    Log.e("Subscription", "Subscription QueryPurchasesResponse ID: " + list.get(0).toString());
                    AndroidJNI.IsSubscription(true);
                } else
                {
                    Log.e("Subscription", "Subscription QueryPurchasesResponse 1.2");
                    AndroidJNI.IsSubscription(false);

                }
            }
        });
    }

    /**
     * Acts only on PURCHASED, so pending purchases are left for a later update. The three
     * subscription ids are acknowledged once; every other product is consumed so it can be bought
     * again.
     */
    void handlePurchase(Purchase purchase)
    {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // Only the purchase's first product is compared against the three subscription ids.
            if (purchase.getProducts().get(0).equals(inAppSubList.get(0)) ||
                    purchase.getProducts().get(0).equals(inAppSubList.get(1)) ||
                    purchase.getProducts().get(0).equals(inAppSubList.get(2)))
            {
                // A subscription that is already acknowledged needs nothing more.
                if (!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    AcknowledgePurchaseResponseListener listener = billingResult ->
                    {

                        // Set whatever the acknowledge result code is; checkPurchase then
                        // refreshes the game's subscription state.
                        ActiveSubcriptionID = purchase.getProducts().get(0);
                        Log.e("Subscription", "Subscription AcknowledgePurchase ActiveSubcriptionID =" + ActiveSubcriptionID);
                        checkPurchase();

                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);

                }
            } else
            {
                // Consuming returns the item to a buyable state. Only an OK result is logged, and
                // the game gets no further callback from here.
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                ConsumeResponseListener listener = new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s)
                    {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            Log.e("Subscription", "Subscription onConsumeResponse ActiveSubcriptionID =" + purchase.getProducts().get(0));
                        }
                    }

                };
                billingClient.consumeAsync(consumeParams, listener);

            }
        }
    }

    public static void OpenSubscriptionStore(String ID)
    {
        Log.e("Subscription", "Subs 0.0");
        getStaticRef().OpenSubscription(ID);
    }

    /**
     * Opens the Play purchase screen for one product. It strips a YES or NO prefix, picks
     * subscription or one-time type from the id, queries the product details and launches the
     * flow.
     */
    public void OpenSubscription(String ID)
    {
        Log.e("Subscription", "Subs 1.0 " + ID);
        if (billingClient_Subs == null)
        {
            return;
        }
        // Only one purchase flow at a time.
        if (isInAppRunning)
        {
            return;
        }
        // Worked example: "YEScom.x.subscription1" becomes "com.x.subscription1", and
        // "nocom.x.d250" becomes "com.x.d250". The id needs at least three characters, or
        // substring(0,3) throws.
        if(ID.substring(0,3).equalsIgnoreCase("Yes"))
        {
            ID = ID.substring(3);
        }
         else if(ID.substring(0,2).equalsIgnoreCase("No"))
         {
             ID = ID.substring(2);
         }

        Log.e("Subscription", "Subs 1.1 " + ID);
        QueryProductDetailsParams.Product product = null;
        // contains rather than equals, so any id that embeds a subscription id is queried as SUBS.
        if (ID.contains(inAppSubList.get(0))||ID.contains(inAppSubList.get(1))||ID.contains(inAppSubList.get(2)))
        {
            product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(ID)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();

        } else
        {
            product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(ID)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

        }
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(product);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // Set before the query. The purchase listener clears it on any purchase result, and the
        // non-OK branch below clears it too.
        isInAppRunning = true;
        billingClient_Subs.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener()
                {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
                    {
                        // Process the result.
                        Log.e("Subscription", "productDetailsList 1.0");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            Log.e("Subscription", "productDetailsList 1.1");
                            if (productDetailsList != null)
                            {
                                ImmutableList productDetailsParamsList;
                                for (ProductDetails productDetails : productDetailsList)
                                {
                                    // Details are cached by product id.
                                    mSkuDetailsMap_subs.put(productDetails.getProductId(), productDetails);

                                    Log.e("Subscription", "productDetailsList 1.4-- " + productDetails.getProductId());
                                    String offerToken = null;
                                    if (productDetails.getSubscriptionOfferDetails() != null)
                                    {
                                        // The first offer's token is used. One-time products have
                                        // no subscription offers, so the token stays null and
                                        // their flow is built without one.
                                        offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    }
                                    if (offerToken == null)
                                    {
                                        productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                                    } else
                                    {
                                        String finalOfferToken = offerToken;
                                        productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(Objects.requireNonNull(finalOfferToken)).build());
                                    }

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                                    // launchBillingFlow runs once for each returned detail.
                                    billingClient_Subs.launchBillingFlow(currentActivity, billingFlowParams);
                                }
                            }

                        } else
                        {
                            Log.d("Subscription", " Billing Error");
                            AndroidJNI.InAppPurchased("purchaseFailed");
                            isInAppRunning = false;

                        }
                    }
                }
        );
    }

    /**
     * Cast of the static activity. It is null until the task-root instance's onCreate sets it, so
     * static helpers called before then throw NullPointerException.
     */
    public static AppActivity getStaticRef()
    {
        return (AppActivity) currentActivity;
    }

    /**
     * Queries prices for the fixed list of one-time products and hands ids and prices to the game.
     */
    public void getInAppData()
    {

        try
        {
            List<String> inAppIdList = new ArrayList<>();
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d250");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d800");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d1500");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d15000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d5000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d40000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d500000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer3");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer4");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer5");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer6");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.specialoffer1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.specialoffer2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.secondchance1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.secondchance2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.secondchance3");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.heartpopup1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer3");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer4");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.premiumspin");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.cookpass");
            // Both arrays are sized to the requested list and filled from 0 in the order Play
            // returns the details. If fewer come back, the trailing slots stay null: 25 requested
            // and 23 returned leaves slots 23 and 24 null.
            String arryIAPs[] = new String[inAppIdList.size()];
            String arryPriceIAP[] = new String[inAppIdList.size()];
            //fetching list details of IAPItems
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(inAppIdList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                        {
                            // Process the result.

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            {
                                //fetch available IAPItem list
                                if (skuDetailsList != null)
                                {
                                    int i = 0;
                                    for (SkuDetails skDetail : skuDetailsList)
                                    {
                                        String sku = skDetail.getSku();
                                        String price = skDetail.getPrice();
                                        arryIAPs[i] = sku;
                                        arryPriceIAP[i] = price;
                                        i++;
                                    }

                                    // Sends nothing when no details came back.
                                    if (i != 0)
                                    {
                                        AndroidJNI.InAppPriceListCallback(arryIAPs, arryPriceIAP);
                                    }
                                }

                            } else
                            {
                                // A non-OK answer is only logged, and no retry is made.
                                Log.d("Billing", "Error");

                            }
                        }
                    });

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the AdMob test device ids and picks which unit ids the loaders will use; it does not
     * load any ads itself.
     */
    public void initializeAdmob(int forceToPurcahsedAcc, String admobAppId, String admobInterstitialId, String admobRewardedVideoId, String admobRewardVideoInterstitialId)
    {
        // Returns when AdMob is disabled or the store id is "7".
        if (!AISCommon.enableAdmob)
            return;

        if(AISCommon.MyStore.equals("7"))
            return;
        RequestConfiguration requestConfiguration;
        final AdRequest.Builder adRequest = new AdRequest.Builder();
        List<String> testDeviceIds = Arrays.asList(
                "C934DDC8A8ECE6B1D131B8756F2FB137","A2301CD4AE6E0D098295E00BD03B6DF8","D90CA86A825322BBA4D010173DA86628",
                "CFCF4E7EA7114B72EEFBB6C2BA108A55","61C563DFAE0990AF91D95536866641F2","917E4447D3CEAF218F4BD0499AC47C06",
                "BEF7DDC38DA101700D0522C630F4A8C9","F0C1F58BC5EFC385B221E3052B362A12","EDD14850B8262A8EA92A399476949047",
                "C6548418BF3FF3DA6711415A5177EDB1","EDD14850B8262A8EA92A399476949047","D4660AD02FF12D372E9A7A54C323B36D",
                "B6A1E54800214365C5CE1BB64F15C9B3","2782F1620D134C9B5511C595D2CB5BE5","EFD84A2A0571373EEDF51DC0479E4EB1",
                "A20B9D9E949E1711F32DD47CCB63F625","291BD7A503D9FD7309EA04269127AA75","7F4E8144093C35702F0551C1364B14DF",
                "121DCACB1D7E8A4C6A1DC7CF22EF5F1B","6AE95A1E672091E9BB28D2F272206D91","78C9AF413EB54E29941BAEA1FEE63B02",
                "888492094625533C72CA542A8D8BC09D","D488565A11076D6A394C4D9B85FB4634","6F5A96890D376DE3001A84C38747AD3D",
                "8FD209DE5DDE4A77402AEFDA35ADC0FC","A6BC94CD9C4DB3EA9AF4C623AF16E5EC","E7FF016A215C0B38A888C8BC467FA08C",
                "500AEA848422BC31B78B16E23D3D7C7C","29FA4DAB01F58E8E39BAC69E553AE803","E35965826E97F728BD62C331F269DB77",
                "B6425DD3D3BAFBF2BDFECBD743B8D62A","2F0BEA54F10BA856C310134E35BA62FE","05BD5395CA88F94D47946F935F5AA40A",
                "20D65D50FC4A485ADB25C1F199FE8BF8");

        // The fixed device list is applied on every launch, and one of the two branches below then
        // replaces the configuration.
        requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // With isAisInstalled, the test device becomes this device, identified by the uppercase
        // MD5 of ANDROID_ID, and the unit ids fixed in this code replace the ones passed in.
        if(getStaticRef().isAisInstalled)
        {
            try
            {
                String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                String id = md5(deviceId).toUpperCase();

                List<String> testDeviceId = Arrays.asList(id);
                requestConfiguration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceId)
                        .build();

                MobileAds.setRequestConfiguration(requestConfiguration);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
            ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379";
        } else
        {
            // Otherwise an empty configuration replaces the list, and the unit ids come from the
            // arguments.
            requestConfiguration = new RequestConfiguration.Builder()
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            ADMOB_INTERSTITIAL_ID = admobInterstitialId;
            ADMOB_REWARDVIDEO_ID = admobRewardedVideoId;
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = admobRewardVideoInterstitialId;

        }

    }

    /**
     * Returns the lowercase hex MD5 of the default-charset bytes of s, 32 characters long, or ""
     * when MD5 is not available.
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // 0xFF & masks the signed byte: byte -1 becomes 255, giving "ff", and byte 10
                // gives "a", padded to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Admob Interstitial in app
    void setupGoogleAdmobInterstital()
    {
        // No load once ads have been bought off.
        if(checkAd())
            return;

        loadInterstitialAd();
    }

    public static void loadInterstitialWhenNeeded()
    {
        getStaticRef().setupGoogleAdmobInterstital();
    }

    /**
     * Returns milliseconds, not seconds, which matches the millisecond intervals compared against
     * it. On an exception the last show time is returned, making the elapsed time zero.
     */
    public static long getCurrentSecond()
    {
        long current = 0;
        try
        {

            current = System.currentTimeMillis();
        } catch (Exception e)
        {
            e.printStackTrace();
            return PrevAdsDisplayTime;
        }

        return current;
    }

    // True once the player has bought ad removal, the flag hideAd() writes.
    public static boolean checkAd()
    {
        return getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), 0).getBoolean("isAdPurchased", false);
    }

    public static void hideAd()
    {
        // Writes the ad-removal flag into the preferences named after the package; nothing in this
        // class clears it.
        if(checkAd())
            return;

        getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), 0).edit().putBoolean("isAdPurchased", true).apply();
    }

    /**
     * Loads one AdMob interstitial. Failures retry at once up to three times, then hand over to
     * IronSource; a dismissed or failed show reloads after 14 minutes.
     */
    public void loadInterstitialAd()
    {
        if (!AppActivity.isInternetConnected())
            return;

        // No new request while an ad is held, a load is running, or no unit id has been set.
        if (interstitialAd != null || isInterstitialAdLoading || ADMOB_INTERSTITIAL_ID == null)
        {
            return;
        }
        // Set before the UI-thread post, so a second call cannot start another load meanwhile.
        isInterstitialAdLoading = true;
        try {
            runOnUiThread(() ->
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(currentActivity, ADMOB_INTERSTITIAL_ID, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Success clears the failure count shared with the IronSource
                                // path.
                                adsInterstitialFailCounter = 0;
                                AppActivity.this.interstitialAd = ad;
                                AppActivity.this.isInterstitialAdLoading = false;
                                Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
                                Log.i("Database", "INTERSTITIAL onAdLoaded");
                                AppActivity.this.interstitialAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when fullscreen content is dismissed.
                                                // Make sure to set your reference to null so you don't
                                                // show it a second time.
                                                interstitialAd = null;
                                                Log.d("TAG", "The ad was dismissed.");
                                                IsInterstialLoadingDisplay = false;
                                                try {
                                                    // 840000 ms is 14 minutes; then loadInterstitialAd
                                                    // runs on this instance again.
                                                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                                                    {
                                                        loadInterstitialAd();
                                                    }, 840000);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The game hears of the close after the reload has
                                                // been scheduled.
                                                AndroidJNI.FullAdClosedCallback(true);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                // Make sure to set your reference to null so you don't
                                                // show it a second time.
                                                interstitialAd = null;
                                                Log.d("TAG", "The ad failed to show.");
                                                try {
                                                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                                                    {
                                                        loadInterstitialAd();
                                                    }, 840000);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error
                                Log.i("Database", loadAdError.getMessage());
                                interstitialAd = null;
                                isInterstitialAdLoading = false;
                                // Worked example: starting from 0, failures one to three each
                                // raise the count and retry at once. The fourth failure finds 3
                                // and hands over to IronSource, whose loader runs only in
                                // IronSource-only mode.
                                if(adsInterstitialFailCounter < 3)
                                {
                                    adsInterstitialFailCounter++;
                                    loadInterstitialAd();
                                }
                                else
                                {
                                    loadISInterstitialWhenNeeded();
                                }

                            }
                        });

            });
        }
        catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

	public static void showInterstitialAd() {
		// Shows nothing when ads have been bought off or the store id is "7".
		if (checkAd() || AISCommon.MyStore.equals("7")) {
			return;
		}

		// 1000 * 60 * 15 = 900000, the same 15 minutes that the IronSource path sets.
		AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 1000 * 60 * 15; //900000 -- 15 min
		long CurrentTime = getCurrentSecond();

		try {
			// Only the time is checked here; the clock restarts below only when an ad is actually
			// held.
			if ((CurrentTime - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getStaticRef().interstitialAd != null) {
			try {
				PrevAdsDisplayTime = CurrentTime;
				// The game is told before the ad shows.
				AndroidJNI.isIntertialAdReadyToDisplay(true);
				getStaticRef().showInterstitialAdd();
			} catch (Exception e) {
				Log.d("Database", "showInterstitialAd Exception");
				e.printStackTrace();
			}
		} else {
			Log.d("Database", "interstitialAd Null");
			// With no AdMob ad, this falls to the IronSource show, which returns unless IronSource
			// alone serves ads.
			showISInterstitialAd();
		}
	}

	/**
	 * show runs on the UI thread, and its exceptions are only logged.
	 */
	private void showInterstitialAdd() {
		runOnUiThread(() -> {
			try {
				adsInterstitialFailCounter = 0;
				interstitialAd.show(currentActivity);
			} catch (Exception e) {
				Log.d("Database", "showInterstitialAdd Exception");
			}
		});

	}


	private void setupGoogleVideoAd() {
		Log.d("Database", "loadRewardedVideoAd Call");
		loadRewardedVideoAd();
	}

	public static void loadRewardedAdWhenNeeded() {
		getStaticRef().loadRewardedVideoAd();
	}

	/**
	 * Loads an AdMob rewarded ad when online, enabled, none is held or loading, and a unit id
	 * exists. isRewardLoaded set by either network stops it.
	 */
	public void loadRewardedVideoAd() {
		if (isInternetConnected() && AISCommon.enableRewardVideo) {
			if (isRewardLoaded) {
				return;
			}
			if ((rewardedAd == null) && (ADMOB_REWARDVIDEO_ID != null) && !isRewardVideoLoading) {
				Log.d("Database", "loadRewardedVideoAd Called");
				try {
					// Set before the UI-thread post, so calls do not stack.
					isRewardVideoLoading = true;
					isRewardLoaded = false;
					runOnUiThread(() -> {
						AdRequest adRequestBack = new AdRequest.Builder().build();
						RewardedAd.load(currentActivity, ADMOB_REWARDVIDEO_ID, adRequestBack,
								new RewardedAdLoadCallback() {

									@Override
									public void onAdFailedToLoad(LoadAdError loadAdError) {
										Log.d("Database", loadAdError.getMessage());
										rewardedAd = null;
										isRewardLoaded = false;
										isRewardVideoLoading = false;
										// A persisted failure counter for the game, reset to 0 by
										// the next successful load.
										Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter",
												Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", 0)+1);
										Cocos2dxHelper.commitAll();

									}

									@Override public void onAdLoaded(@NonNull RewardedAd item) {

									rewardedAd = item;
										Log.d("Database", "Video onAdLoaded");

										isRewardLoaded = true;
									isRewardVideoLoading = false;
										Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter",0);
										Cocos2dxHelper.commitAll();

										rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
										@Override public void onAdShowedFullScreenContent() {
												Log.d("Database", "onAdShowedFullScreenContent");
											// Cleared at show time, so the game does not offer the
											// same ad twice.
											isRewardLoaded = false;
										}

										@Override public void onAdFailedToShowFullScreenContent(AdError adError) {
												Log.d("Database", "onAdFailedToShowFullScreenContent");
											rewardedAd = null;
											isRewardLoaded = false;
										}

										@Override public void onAdDismissedFullScreenContent() {
											rewardedAd = null;
												isRewardLoaded = false;
											Log.d("Database", "onAdDismissedFullScreenContent");
												// Dismissal clears the ad and starts the next load
												// at once.
												loadRewardedVideoAd();
										}
									});

									}
								});
					});
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
					Log.d("Database", "loadRewardedVideoAd Called Exception");
				}
			} else {
				Log.d("Database", "isRewardVideoLoading running");
			}

		}
	}

	public static void showVideoAd() {
		getStaticRef().showVideoAdd();
	}

	private void showVideoAdd() {
		// Disabled or offline: toast only.
		if (!AISCommon.enableRewardVideo || !AISCommon.IsInternetConnectedOrNot) {
			showAdToast();
			return;
		}
		if (AISCommon.MyStore.equals("7")) {
			return;
		}
		if (rewardedAd == null) {
			Log.d("TAG", "The rewarded ad wasn't ready yet.");
			// The condition reduces to: no load running and IronSource-only mode. Then IronSource
			// shows a ready video or starts loading one; otherwise the toast shows and an AdMob
			// load starts.
			if (!isRewardVideoLoading && (isRewardVideoLoading || isOnlyIronSource)) {
				if (!IronSource.isRewardedVideoAvailable()) {
					setupISVideoAd();
				} else {
					showISVideoAd();
				}
			} else {
				showAdToast();
				loadRewardedVideoAd();
			}
			return;
		}

		try {
			runOnUiThread(() -> {
				try {
					// The reward callback passes AdMob's reported amount to the game.
					rewardedAd.show(currentActivity, item -> {
						Log.d("TAG", "The user earned the reward.");
						isRewardLoaded = false;
						isRewardVideoLoading = false;

						AndroidJNI.getReward(item.getAmount());
					});
				}
				catch (Exception e) {
					Log.d("Check -", "Exception");
					e.printStackTrace();
				} finally {
					Log.d("Check -", "Finally");
				}
			});
		} catch (Exception | OutOfMemoryError error) {
			// Only failures while posting the runnable reach here; an exception from show inside
			// the runnable is only logged.
			AndroidJNI.videoFailCallback();
			loadRewardedVideoAd();
			showAdToast();
			error.printStackTrace();
		}
	}

	public static boolean isRewardVideoAvailable() {
		return isRewardLoaded;
	}

	public static boolean isRewardVideoLoading() {
		return getStaticRef().isRewardVideoLoading;
	}




	private void setupRewardInterstitialAd() {
		Log.d("Database", "loadRewardInterstitial Call");
		loadRewardInterstitialAd();
	}

	/**
	 * Loads one AdMob rewarded interstitial. Failures retry after a delay that grows with the
	 * number of failures in a row; a dismissal loads the next ad at once.
	 */
	public void loadRewardInterstitialAd() {
		Log.e("RewardInterstitial", "Setup");
		// Loads only when no ad is held, a unit id exists and no load is running.
		if (mRewardInterstitialAd == null && (ADMOB_REWARDVIDEO_INTERSTITIAL_ID != null) && !isRewardInterstitialLoading) {
			isRewardInterstitialLoading = true;
			runOnUiThread(() -> {
				try {
					AdRequest adRequest = new AdRequest.Builder().build();
					RewardedInterstitialAd.load(currentActivity, ADMOB_REWARDVIDEO_INTERSTITIAL_ID, adRequest,
							new RewardedInterstitialAdLoadCallback() {
								@Override public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
									isRewardInterstitialLoading = false;
									isInterstitialLoaded = true;
									Log.e("RewardInterstitial", "onAdLoaded");
									mRewardInterstitialAd = ad;
									// Success resets the backoff to its first step.
									AdLoadFailCount = 0;
									AdLoadDelay = 1;

									mRewardInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
										@Override public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
											isRewardInterstitialLoading = false;
											isInterstitialLoaded = false;
											Log.i("RewardInterstitial", "onAdFailedToShowFullScreenContent");
											mRewardInterstitialAd = null;
										}

										@Override public void onAdShowedFullScreenContent() {
											isInterstitialLoaded = false;
											Log.i("RewardInterstitial", "onAdShowedFullScreenContent");
										}

										@Override public void onAdDismissedFullScreenContent() {
											isRewardInterstitialLoading = false;
											isInterstitialLoaded = false;
											Log.i("RewardInterstitial", "onAdDismissedFullScreenContent");
											mRewardInterstitialAd = null;
											// Dismissal starts the next load at once.
											loadRewardInterstitialAd();
										}
									});
								}

								@Override public void onAdFailedToLoad(@NonNull LoadAdError adError) {
									Log.e("RewardInterstitial", "onAdFailedToLoad");
									mRewardInterstitialAd = null;
									isRewardInterstitialLoading = false;
									isInterstitialLoaded = false;
									AdLoadFailCount++;
									// Worked example: failures 1 to 5 retry after 1 s, 6 to 10
									// after 5 s, 11 to 15 after 30 s, 16 to 20 after 60 s, and
									// from the 21st on after 180 s.
									if (AdLoadFailCount > 20) {
										AdLoadDelay = 180;
									} else if (AdLoadFailCount > 15) {
										AdLoadDelay = 60;
									} else if (AdLoadFailCount > 10) {
										AdLoadDelay = 30;
									} else if (AdLoadFailCount > 5) {
										AdLoadDelay = 5;
									} else {
										AdLoadDelay = 1;
									}
									// AdLoadDelay * 1000 turns seconds into the milliseconds
									// postDelayed expects.
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
												loadRewardInterstitialAd();
											}
										}, AdLoadDelay * 1000);
								}
							});
				} catch (Exception | OutOfMemoryError e) {
				}
			});

		}
	}

	public static void showRewardInterstitialAd() {
		AppActivity.getStaticRef().showRewardInterstitialAdd();
	}

	private void showRewardInterstitialAdd() {
		// Disabled: toast only. Store id "7" shows nothing.
		if (!AISCommon.enableRewardInterstialVideo) {
			showAdToast();
			return;
		}
		if ("7".equals(AISCommon.MyStore)) {
			return;
		}

		// No ad held: toast and a new load.
		if (mRewardInterstitialAd == null) {
			Log.d("TAG", "The rewarded ad wasn't ready yet.");
			showAdToast();
			loadRewardInterstitialAd();
			return;
		}

		try {
			runOnUiThread(() -> {
				// Checked again on the UI thread, because a callback can clear the ad between the
				// check above and this runnable.
				if (mRewardInterstitialAd != null) {
					try {
						mRewardInterstitialAd.show(currentActivity, item -> {
							isRewardInterstitialLoading = false;
							isInterstitialLoaded = false;
							Log.e("RewardInterstitial", "onUserEarnedReward");
							AndroidJNI.getReward(item.getAmount());
						});
					} catch (Exception e) {
						showAdToast();
						e.printStackTrace();
					}
				}
			});
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			showAdToast();
			loadRewardInterstitialAd();
		}

	}

	public static boolean isRewardInterstitialAvailable() {
		return isInterstitialLoaded;
	}

	/**
	 * At most one toast per 3 s: the flag is set at once and cleared by a main-thread post. The
	 * text depends on the cached connection flag.
	 */
	private void showAdToast() {
		if (!isToastDisplayed) {
			Log.d("Database", "showAdToast");
			new Handler(Looper.getMainLooper()).postDelayed(() -> isToastDisplayed = false, 3000);
			isToastDisplayed = true;
			Log.d("Database", "showAdToast 2");
			if (AISCommon.IsInternetConnectedOrNot) {
				AndroidJNI.ShowToast("Ads Not Available, Please Try After Sometime!");
			} else {
				AndroidJNI.ShowToast("Please check your internet connection and try again..!");
			}
		}
	}

	public void showInternetToast() {
		if (!isToastDisplayed) {
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one.
			new Handler().postDelayed(() -> isToastDisplayed = false, 2000);
			isToastDisplayed = true;
			AndroidJNI.ShowToast("Please check your internet connection and try again..!");
		}
	}

	/**
	 * Decides by whether either of two fixed external-storage directories exists; no package query
	 * is made.
	 */
	private boolean isAisStoreInstalled(Context context) {

		try {
			File dir = new File("/storage", "self/primary/Android/data/com.gameimax.gameimaxStore");
			File dir1 = new File("/storage", "sdcard0/Android/data/com.gameimax.gameimaxStore");
			return dir.exists() || dir1.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void DeviceTouch(boolean IsEnable) {
		getStaticRef().setDeviceTouchEnable(IsEnable);
	}

	/**
	 * FLAG_NOT_TOUCHABLE makes the whole window ignore touches, blocking the game's input until it
	 * is enabled again. The change runs on the UI thread.
	 */
	public void setDeviceTouchEnable(boolean IsEnable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (IsEnable == false) {
					ISDeviceTouchEnable = false;
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				} else {
					ISDeviceTouchEnable = true;
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}
		});
	}

	/**
	 * The review info is requested once at setup and cached. InAppReviewAppCall needs it; without
	 * it, the store page opens instead.
	 */
	public void setupReview() {
		try {
			manager = ReviewManagerFactory.create(currentActivity);
			manager.requestReviewFlow().addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
				@Override public void onComplete(@NonNull com.google.android.play.core.tasks.Task<ReviewInfo> task) {
				if (task.isSuccessful()){
					Log.e("PlayCore C", "Success");
					try
					{
						reviewInfo = task.getResult();
					}
					catch (Exception e)
					{
						Log.e("PlayCore C", "Error inner: ");
						e.printStackTrace();
					}

				}
				else
				{
					Log.e("PlayCore C", "Fail: ");
				}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	public static void InAppReviewApp() {
		Log.e("PlayCore C", "Method Called");
		try {
			getStaticRef().InAppReviewAppCall();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//below for auto_time
	public static void checkAutoTimeStatic() {
		getStaticRef().checkAutoTime();
	}

	/**
	 * Reads the system AUTO_TIME setting: 0 means manual time, and any other value means
	 * automatic. A missing setting counts as automatic. The result is stored and sent to the game.
	 */
	public void checkAutoTime() {
		try {
			int autoTime = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);

			if (autoTime == 0) {
				AISCommon.IsDeviceTimeAuto = false;
			} else {
				AISCommon.IsDeviceTimeAuto = true;
			}
			Log.d("Auto Time", "Auto Time ===" + autoTime);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			AISCommon.IsDeviceTimeAuto = true;
		}
		AndroidJNI.isDeviceTimeAutoSet(AISCommon.IsDeviceTimeAuto);
	}

	/**
	 * Returns the value stored by the last checkAutoTime call, or the AISCommon default before any
	 * call.
	 */
	public static boolean iSDeviceTimeAutoSet() {
		return AISCommon.IsDeviceTimeAuto;
	}
	//in app review method
	public void InAppReviewAppCall() {
		// Runs on the UI thread. Without cached review info, or when launching throws or fails,
		// the Play store page for this package opens instead.
		getStaticRef().runOnUiThread(() -> {
			if (reviewInfo != null) {
				com.google.android.play.core.tasks.Task flow;
				try
				{
					// launchReviewFlow completes whether or not the review screen was shown, so a
					// successful task does not mean the user left a rating.
					flow = manager.launchReviewFlow(currentActivity, reviewInfo);
					flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener() {
						@Override
						public void onComplete(com.google.android.play.core.tasks.Task task) {

							Log.e("PlayCore C", "Flow Open");
							Log.e("PlayCore C", "flow.isComplete()==" + flow.isComplete());
							Log.e("PlayCore C", "flow.isSuccessful()==" + flow.isSuccessful());
							// A failed task has no result to read, so its exception is logged instead.
							Log.e("PlayCore C", "flow.getResult()==" + (flow.isSuccessful() ? flow.getResult() : flow.getException()));

						}
					}).addOnFailureListener(new com.google.android.play.core.tasks.OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							Log.e("PlayCore C", "Failure");
							Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + currentActivity.getPackageName());
						}
					});
				}
				catch (Exception e)
				{
					Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + currentActivity.getPackageName());
					Log.e("PlayCore C", "Error inner: ");
					 e.printStackTrace();
				}
			}
			else{
				try {
					Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + currentActivity.getPackageName());
				}catch (Exception ep){
					ep.printStackTrace();
				}
				Log.e("PlayCore C", "reviewInfo Null: Call Else");
			}
		});
	}
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

	}


	/**
	 * Registered as a field initialiser because registerForActivityResult must run before the
	 * activity is started. The callback only unboxes the answer.
	 */
	private final ActivityResultLauncher<String> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> isGranted.booleanValue());

	/**
	 * Requests POST_NOTIFICATIONS only on Android 13 and up, while it is not granted and no
	 * rationale is due; when a rationale is due, no request is made.
	 */
	private void askNotificationPermission() {
		// This is only necessary for API level >= 33 (TIRAMISU)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.POST_NOTIFICATIONS) !=
					PackageManager.PERMISSION_GRANTED
				&& !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
			// Directly ask for the permission
			requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
		}
	}

    /**
     * Opens the Google sign-in screen when a client exists. Without a client it reports cancel to
     * the game and builds one, so only a later sign-in call shows the screen.
     */
    private static class GoogleSignInAsync extends AsyncTask< Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Integer[] params) {
            // The Firebase auth handle is created on demand if setup has not made it.
            if (mAuth == null) {
                mAuth = FirebaseAuth.getInstance();
            }
            if (AppActivity.getStaticRef().mGoogleSignInClient != null) {
                try {
                    Intent signInIntent = AppActivity.getStaticRef().mGoogleSignInClient.getSignInIntent();
                    // RC_SIGN_IN is the request code the activity result for sign-in arrives with.
                    AppActivity.getStaticRef().startActivityForResult(signInIntent,RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidJNI.SignInCancelOrDone();
                }
            } else {
                AndroidJNI.SignInCancelOrDone();
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getStaticRef().getString(R.style.Base_TextAppearance_AppCompat_Widget_PopupMenu_Small))
                            .requestEmail()
                            .requestScopes(new Scope("email"))
                            .build();
                    AppActivity.getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }


            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        private void cancelAfterTimeout() {
            this.onCancelled();
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }

    /**
     * Downloads each named file from LiveURL into the files directory and unzips it, one after
     * another. Progress sent to the game combines the file count with the current file's
     * percentage.
     */
    private static class DownloadMultipleFileFromURL extends AsyncTask <String[], String, String> {

        /**
         * TotalDownload is the requested file count and RunningDownload the number of files
         * started so far; onProgress scales by both.
         */
        int TotalDownload = 0;
        int RunningDownload = 0;
        String saveLocation;
        int progressTotal = 0;
        int progressSent = 0;

        @Override
        protected String doInBackground(String[] filenames) {

            File directory = new File(getStaticRef().getFilesDir(), "");
            // Set before any transfer, so isDownloadAllRunning reads true from here on.
            TotalDownload = filenames.length;
            Log.d("File Download", "File Download Step4.0.1");
            int progress = 0;
            HttpURLConnection urlConnection = null;
            InputStream input = null;
            OutputStream output = null;

            try {
                for (String filename : filenames) {
                    // Create URL
                    URL url = new URL(LiveURL + filename);
                    AppActivity.filename = filename;
                    saveLocation = directory.getAbsolutePath() + File.separator + filename;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    //create connection
                    urlConnection.connect();
                    int totalBytes = urlConnection.getContentLength();
                    //get length of content bytes total
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);
                    // A non-OK response for any file stops the whole batch; files finished before
                    // it stay on disk.
                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        //if connection response is NOT ok, stop all downloads
                        Log.d("File Download", "File Download Step4.0.4");
                        onCancelled();
                        return null;
                    } else {
                        // Counted before reading, so the current file is included in the progress
                        // scale.
                        RunningDownload++;
                        //connection response is ok
                        input = urlConnection.getInputStream();
                        output = new FileOutputStream(saveLocation);

                        byte data[] = new byte[10240];
                        long bytesSoFar = 0;

                        int count;
                        //while there is more to download
                        while ((count = input.read(data)) != -1) {
                            bytesSoFar += count;
                            //calculate percentage of total download; a server that sends no
                            //length (-1) gives none until the stream ends
                            progress = totalBytes > 0 ? (int) ((bytesSoFar * 100) / totalBytes) : 0;
                            //update download bar ui
                            publishProgress("" + progress);
                            //write current output
                            output.write(data, 0, count);
                        }
                        // A response with no length jumps to 100 once its stream ends.
                        if (totalBytes <= 0)
                            progress = 100;
                        Log.d("File Download", "File Download Step4.0.5");
                        unzippingFile(saveLocation, filename);
                        output.close();
                        if (input != null)
                            input.close();
                        if (urlConnection != null)
                            urlConnection.disconnect();

                        Log.d("File Download", "File Download Step4.0.6");
                    }
                }
            } catch (Exception e) {
                //on cancelled when downloading fails for some reason
                Log.d("File Download", "File Download Step4.0.66");
                e.printStackTrace();
                this.onCancelled();
            } finally {
                Log.d("File Download", "File Download Step4.0.7");
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    this.onCancelled();
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
                // Being offline at the end, or a last file below 100%, cancels the batch unless it
                // is already cancelled.
                if (!isInternetConnected() || progress < 100) {
                    if (!this.isCancelled()) {
                        this.onCancelled();
                    }

                }
            }
            return null;

        }

        @Override
        protected void onProgress(String progress_string) {
            super.onProgress(progress_string);
            //update download bar ui based on total file divided by what is in progress
            progressTotal = (RunningDownload * Integer.parseInt(progress_string)) / TotalDownload;


            // Worked example: with four files and the second at 50%, (2 * 50) / 4 = 25. When the
            // third starts at 3%, (3 * 3) / 4 = 2 is below 25, so nothing is sent until it passes
            // 25; progressSent never goes down.
            if (progressSent < progressTotal) {
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage("" + progressSent);
            }
        }

        @Override
        protected void onCancelled() {
            // Cancels the task, tells the game the download ended and shows a retry toast.
            this.cancel();
            super.onCancelled();
            AndroidJNI.downLoadCancelCallback(true);
            AndroidJNI.ShowToast("Please Check Your Internet Connection And Start Downloading again!");
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }

        protected void onPostExecute(String t) {
            try {
                // TotalDownload is reset before the native finish callback. onProgress divides by
                // it, so any progress update arriving after this would divide by zero. A cancelled
                // batch has had its cancel callback and is not reported finished.
                Log.d("File Download", "onPostExecute");

                TotalDownload = 0;
                if (isCancelled())
                    return;
                AndroidJNI.DownloadFinishCallback();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one file into the files directory and unzips it in onPostExecute unless it was
     * cancelled. Progress percentages go straight to the game.
     */
    private static class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String saveLocation;

        protected void onProgress(String s) {

            AndroidJNI.getDownloadPercentage(s);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("File Download Step4.0", "File Download Step4.0");

        }

        @Override
        protected void onCancelled() {
            this.cancel();
            super.onCancelled();
            Log.e("File Download cancel", "File Download cancel");
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }

        protected String doInBackground(String f_url) {
            Log.e("File Download Step4.1", "File Download Step4.1");
            int progress = 0;
            // Writes the shared static name that onPostExecute unzips.
            filename = f_url;
            File directory = new File(getStaticRef().getFilesDir(), "");
            // Makes sure the files directory exists before anything is written into it.
            directory.mkdirs();
            saveLocation = directory.getAbsolutePath() + File.separator + filename;
            Log.e("File Download", "PATH : " + saveLocation);

            HttpURLConnection urlConnection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                String URLVersion = LiveURL;

                // isAisInstalled picks LocalURL as the base.
                if (getStaticRef().isAisInstalled) {
                    URLVersion = LocalURL;
                }
                URL url = new URL(URLVersion + filename);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                int totalBytes = urlConnection.getContentLength();
                // A non-OK response cancels without writing a file.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    onCancelled();
                } else {
                    input = urlConnection.getInputStream();
                    output = new FileOutputStream(saveLocation);

                    byte data[] = new byte[10240];
                    long bytesSoFar = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        bytesSoFar += count;
                        // no length (-1) or an empty body (0): the file is whole when the stream ends
                        progress = totalBytes > 0 ? (int) ((bytesSoFar * 100) / totalBytes) : 0;
                        publishProgress("" + progress);
                        output.write(data, 0, count);
                    }
                    if (totalBytes <= 0)
                        progress = 100;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.onCancelled();
            } finally {
                Log.e("File Download finally", "File Download Step3--- " + progress);
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.onCancelled();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Being offline at the end, or progress below 100, cancels the download so it is
                // not unzipped.
                if (!isInternetConnected() || progress < 100) {
                    if (!this.isCancelled()) {
                        this.onCancelled();
                    }

                }
            }
            return null;
        }

        protected void onPostExecute(String t) {
            try {
                // A cancelled download is not unzipped over the files already there. Any exception
                // unzipping throws is logged and ignored.
                if (isCancelled())
                    return;
                unzippingFile(saveLocation, filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks up the country of the device's public IP through a JSON request and stores its name
     * under "userCountry", falling back to the device locale when the lookup gives nothing.
     */
    private static class readUserCountry extends AsyncTask<Void, JSONObject, JSONObject> {

        @Override
        protected void onBackgroundError(Exception e) {

        }

        @Override
        protected JSONObject doInBackground(Void voids) {
            String urlString = "http://ip-api.com/json"; // URL to call

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(urlString).build();
            JSONObject jo = null;
            try {
                Response response = client.newCall(request).execute();
                // Any IO or JSON failure leaves jo null, which sends onPostExecute to the locale
                // fallback.
                jo = new JSONObject(response.body().string());


            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return jo;
        }

        protected void onPostExecute(JSONObject json) {
            try {
                Log.e("loadCommonData", "loadCommonData readUserCountry onPostExecute");
                SharedPreferences countryPreferences =
                        currentActivity.getSharedPreferences("UCountry", Context.MODE_PRIVATE);
                String userCountry = countryPreferences.getString("userCountry", "temp");
                // Stored only while the value is still "temp", so a country written meanwhile is
                // kept.
                if(userCountry != null && userCountry.equals("temp")) {

                    // The response must hold a non-null "country"; otherwise the locale fallback
                    // below runs.
                    if (json != null && json.length() > 0 && json.has("country") && !json.isNull("country")) {
                        SharedPreferences.Editor editor = countryPreferences.edit();
                        editor.putString("userCountry", json.getString("country"));
                        editor.apply();
                    } else {
                        // Fall back to the device locale's country
                        String countryCodeValue = currentActivity.getResources().getConfiguration().locale.getCountry();
                        // The ISO codes are scanned for one that matches the device locale's
                        // country. The stored value is that country's name in English, the form
                        // furtherProcess matches. If the device reports no country, nothing
                        // matches and the preference stays "temp".
                        for (String countryCode : Locale.getISOCountries()) {
                            Locale locale = new Locale("en_UK", countryCode);
                            if(countryCodeValue.equals(locale.getCountry())) {
                                SharedPreferences.Editor editor = countryPreferences.edit();
                                editor.putString("userCountry", locale.getDisplayCountry(Locale.ENGLISH));
                                editor.apply();
                                break;
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }
}
