package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.R;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Main game activity that wires up billing, ads, consent, Firebase and sign-in. It also takes
 * purchase updates and IronSource interstitial callbacks. Most setup runs on delayed main-looper
 * posts, so the timings below set the order of side effects.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener{

    /**
     * Static handle to the running instance, set in onCreate. Static helpers and async tasks
     * depend on it and on getStaticRef() because they have no instance of their own.
     */
    public static Activity testActivity;
    private static boolean isInterstitialLoaded = false;
    private static boolean isRewardLoaded = false;
    public static boolean issignin = false;

    static String ADMOB_INTERSTITIAL_ID;
    static String ADMOB_REWARDVIDEO_ID;
    static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;
    static String LiveURL = "https://assets.example/zips/";
    static String LocalURL = "https://assets.example/zips/";
    static String filename;
    static String nameOfFile;
    static GoogleSignInAccount signedInAccount;
    public static boolean success;
    public DownloadFileFromURL downloadFileFromURL;

    private BillingClient billingClient;
    private static BillingClient billingClient_Subs;
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;
    private static final int AppUpdateRequestCode = 1101;



    private static long PrevAdsDisplayTime = 0;
    static String ActiveSubcriptionID;
    static AppUpdateManager appUpdateManager = null;
    static ReviewManager manager = null;
    static ReviewInfo reviewInfo = null;
    static Task<ReviewInfo> request = null;


    private static Handler DataHandler=null;
    public static boolean IsDataReadWriteDone = false;
    private static Runnable DataRunnable = null;
    private final static String TAG = "Database";
    public static String DBUserName;
    private BroadcastReceiver receiver;

    String currentVersion;
    static boolean IsNewVersionAvailable = false;
    ConsentForm form = null;
    boolean IsFurtherProcessCalled = false;
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd mRewardInterstitialAd;
    private boolean IsInterstialLoadingDisplay = false;

    FirebaseFirestore db;
    public ListenerRegistration regChatListener = null;
    public ListenerRegistration regUserListener = null;
    public ListenerRegistration regTeamListener = null;
    public List<String> inAppSubList = null;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public boolean IsFireBaseInitOnce = false;
    private boolean isAisInstalled = false;

    private static FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private DownloadMultipleFileFromURL DownloadAllTask = null;

    public static boolean isIronSourceFullAdInit = false, isIronSourceRewardInit = false;
    private String DeviceBrand = "";
    private Map<String, ProductDetails> mSkuDetailsMap_subs;
    public boolean ISDeviceTouchEnable = true ;
    public boolean isRewardVideoLoading = false;
    boolean isInterstitialAdLoading = false;
    public static boolean isOnlyIronSource = false;
    boolean isToastDisplayed = false;
    int adsInterstitialFailCounter = 0;
    boolean isRewardInterstitialLoading = false;
    int AdLoadFailCount = 0;
    int AdLoadDelay = 1;
    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> isGranted.booleanValue());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because the base activity reads the flag while it
        // builds its view.
        super.setEnableVirtualButton(false);
        // The ID is written before super.onCreate so that code run by the base class can already
        // see it.
        AISCommon.ADMOB_APP_ID = String.valueOf(R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large);
        super.onCreate(savedInstanceState);

        // A second launch of the activity on top of an existing task stops here. It returns before
        // testActivity is replaced and before any SDK setup is scheduled, so the setup never runs
        // twice.
        if (!isTaskRoot()) {
            return;
        }


        testActivity = AppActivity.this;

        try {

            // layoutInDisplayCutoutMode exists only from API 28. Older devices skip it.
            if(Build.VERSION.SDK_INT >= 28)
            {
                testActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER ;

            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        setKeepScreenOn(true);

        // Runs 500 ms after creation. It reads the version and the store-install flag, and
        // furtherProcess later reads isAisInstalled. If consent resolves before this post runs,
        // furtherProcess sees the default false.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                isAisInstalled = isAisStoreInstalled(getStaticRef());
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                currentVersion = pInfo.versionName;
                AndroidJNI.GetCurrentVersion(currentVersion);
            } catch (UnsatisfiedLinkError | Exception e) {
                e.printStackTrace();
            }

            SharedPreferences prefs = testActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
            // The default "temp" marks a country that has never been saved, and only then is the
            // lookup task started. The null check holds only if the stored value itself is null.
            String restoredText = prefs.getString("userCountry", "temp");
            if (restoredText != null) {
                if (restoredText.equals("temp")) {
                    new readUserCountry().execute();
                }
            }
        }, 500);

        try {
            // The 2000 ms delay lets the 500 ms post above run first. This means currentVersion is
            // normally set before GameAnalytics.configureBuild reads it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Log.e("loadCommonData","loadCommonData Calling");
                loadCommonData();
            },2000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }




    /**
     * Runs once per instance, guarded by IsFireBaseInitOnce. It schedules several tasks at
     * different delays from the moment it is called: 50 ms Firebase, 100 ms billing, 150 ms
     * sign-in, 2000 ms update check, 5000 ms subscriptions. The consent flow starts right away.
     */
    protected void loadCommonData()
    {
        Log.e("loadCommonData","loadCommonData Called");
        // The flag is set only after the store and config block, so a call that throws there still
        // blocks a second run.
        if (IsFireBaseInitOnce) {
            return;
        }


        try {

            AISCommon.MyStore = Constants.STORE;

            AISCommon.identifyAccount();

            Config.init();

            // Facebook ads stay enabled only when the store code is "2". Every other store code
            // turns them off.
            if (!AISCommon.MyStore.equals("2")) {
                AISCommon.enableFacebookAd = false;
            }

        }  catch (Exception e)
        {
            e.printStackTrace();
        }

        IsFireBaseInitOnce = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // Pending purchases are enabled, so purchases that are not yet paid reach
                // onPurchasesUpdated with a pending state. The connection result is only logged,
                // and nothing reconnects after a disconnect.
                billingClient = BillingClient.newBuilder(testActivity)
                        .enablePendingPurchases()
                        .setListener(AppActivity.this)
                        .build();
                //start the connection after initializing the billing client
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("Billing", "Billing Setup Done");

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
            // This reads currentVersion, which is still null if the 500 ms version post failed or
            // has not run.
            GameAnalytics.configureBuild(currentVersion);
            GameAnalytics.initializeWithGameKey(AppActivity.this, getStaticRef().getString(com.gameicreate.christmasstreetfoodtruck.R.string.GameAnalytics_GameKey), getStaticRef().getString(R.style.Animation_AppCompat_Dialog));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try{
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    registerNetworkCallback();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                try {
                    // Firebase is initialised only after a 50 ms delay. Code that uses db,
                    // mFirebaseAnalytics or DataHandler before then finds them null.
                    FirebaseApp.initializeApp(getContext());

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());


                    // db is written through getStaticRef(), so static callers read the same field.
                    getStaticRef().db = FirebaseFirestore.getInstance();
                    DataHandler = new Handler(Looper.getMainLooper());
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);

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





        try {
            ConsentInformation consentInformation = ConsentInformation.getInstance(testActivity);
            // Outside the EEA no consent is needed, so ads set up right away. Inside the EEA, or
            // when the location is unknown, setup waits for the consent flow below.
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                furtherProcess();
            } else {
                URL privacyUrl = new URL(getString(com.gameicreate.christmasstreetfoodtruck.R.string.privacy_url));
                // The form offers both personalised and non-personalised options. Only a
                // non-personalised choice sets UserNPAResponse to 1, and any other outcome leaves
                // its earlier value.
                form = new ConsentForm.Builder(testActivity, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // The form is shown as soon as it loads. It is loaded only when
                                // the consent status is UNKNOWN.
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    AISCommon.UserNPAResponse = 1;
                                }
                                furtherProcess();

                            }

                            // If the form fails, furtherProcess is never called on this path, so
                            // ads stay uninitialised until some other caller runs it.
                            @Override
                            public void onConsentFormError(String errorDescription) {
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                // This is a debug switch that forces the EEA location for a test device, so the
                // consent form can be tried from outside the EEA.
                if (AISCommon.enableGDPR) {
                    ConsentInformation.getInstance(testActivity).addTestDevice("PUT TEST DEVISE ID HERE");
                    ConsentInformation.getInstance(testActivity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
                }

                consentInformation.requestConsentInfoUpdate(new String[]{getString(com.gameicreate.christmasstreetfoodtruck.R.string.pubId)},
                        new ConsentInfoUpdateListener() {
                            @Override
                            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                // The location is checked again here because the update call can
                                // change it.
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
                                // Ad setup goes ahead when the consent lookup fails, so a network
                                // error does not leave the game without ads.
                                furtherProcess();

                            }
                        });

            }
        } catch (MalformedURLException | RuntimeException e) {
            Log.e(TAG, "ConsentInformation Exception");
            e.printStackTrace();
        }

        try {
            // The manager is created now, but the update check runs 2 s later.
            appUpdateManager = AppUpdateManagerFactory.create(testActivity);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUpdateAvailable();
                }
            },2000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                new GoggleSignInSetupAsync().execute();
                    },150);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try{
            // The subscription setup is held back 5 s, well after billing setup was scheduled at
            // 100 ms. The connection is usually ready by then, though nothing guarantees it.
            new Handler(Looper.getMainLooper()).postDelayed(this::setupSubscription,5000);

        } catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Runs its body at most once per instance, because consent callbacks and the direct non-EEA
     * path can all reach it. It chooses between AdMob plus IronSource and IronSource alone, based
     * on the saved country.
     */
    void furtherProcess() {
        if (IsFurtherProcessCalled) {
            return;
        }
        IsFurtherProcessCalled = true;

        // The flag is reset to false on every run, so a country saved earlier that is no longer
        // listed turns IronSource-only mode back off.
        Cocos2dxHelper.setBoolForKey("IsOnlyISAds", false);
        // Matching uses contains, so any saved name that includes one of these substrings counts.
        // The default "temp" never matches.
        String savedCountryName = Cocos2dxHelper.getStringForKey("userCountry", "temp");
        if (savedCountryName.contains("Iran") || savedCountryName.contains("North Korea") || savedCountryName.contains("Syria") ||
                savedCountryName.contains("Cuba") || savedCountryName.contains("Russia")) {
            Cocos2dxHelper.setBoolForKey("IsOnlyISAds", true);
        }
        // The flag is committed before it is read back just below.
        Cocos2dxHelper.commitAll();


        // isOnlyIronSource is set true first and cleared only when the stored flag is false.
        // loadISInterstitialWhenNeeded loads only while it is true.
        isOnlyIronSource = true;
        if (!Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
            isOnlyIronSource = false;
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        {

                            // AdMob starts 1 s later. Ad unit IDs come from string resources, and
                            // the number 80 is passed through unchanged.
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
        // APP_KEY must be set before setupISInterstitialAd calls IronSource.init. Calling that
        // earlier would init with the value set here or with the field's initial value.
        APP_KEY = testActivity.getString(R.style.Base_Theme_AppCompat_Light_DarkActionBar);
        if (isAisInstalled) {
            APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
        }
    }


    /**
     * Keeps AISCommon.IsInternetConnectedOrNot up to date. It uses the default-network callback on
     * API 24 and later, and the CONNECTIVITY_ACTION broadcast below that. Any exception here marks
     * the device as offline.
     */
    public void registerNetworkCallback() {
        try {
            ConnectivityManager cm =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            Log.e("Check Internet", "registerNetworkCallback");
            if (cm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    // for N and above
                {
                    Objects.requireNonNull(cm).registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(@NonNull Network network) {
                            // These callbacks run on a ConnectivityManager thread, not the main
                            // thread.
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
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent !=null ? intent.getAction() :null;

                            Log.e("Check Internet", "registerNetworkCallback 1.0");

                            // A null intent or a missing action is ignored.
                            if (action == null) return;
                            Log.e("Check Internet", "registerNetworkCallback 1.0.0");

                            try {
                                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && context != null) {
                                    // The check goes through the static context rather than the
                                    // receiver's context. It only asks for a context that is not
                                    // null.
                                    isInternetConnectedBrodCastReceiver(AppActivity.getContext());
                                    Log.e("Check Internet", "registerNetworkCallback 1.1.0");
                                    Log.e("Check Internet", "registerNetworkCallback" + AISCommon.IsInternetConnectedOrNot);

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }



                        }
                    };
                    // The receiver is kept in a field so the same instance can be unregistered.
                    registerReceiver(receiver, intentFilter);

                }
            }
        } catch (Exception e) {
            AISCommon.IsInternetConnectedOrNot = false;

        }

    }


    /**
     * Sets IsNewVersionAvailable only when an update is available and the immediate flow is
     * allowed. It does nothing when offline or on API 20 and below. The flag is never reset to
     * false here.
     */
    public static void AppUpdateAvailable() {
        if(isInternetConnected() && Build.VERSION.SDK_INT > 20) {
            Log.d("AppUpdate===", "AppUpdate Available Method Called ");

            @SuppressLint("StaticFieldLeak")
            AsyncTask<Integer[], Integer, Void> InAppupdate = new AsyncTask<Integer[], Integer, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // This 7 s post only calls onCancelled, which just calls
                        // super.onCancelled(). It does not stop the work or the pending Play
                        // request.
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
                        // getAppUpdateInfo returns a task at once. The result comes later in the
                        // success listener, after doInBackground has already returned.
                        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(final AppUpdateInfo result) {
                                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                        // only an immediate update counts
                                        && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                                    Log.d("AppUpdate===", "AppUpdate Request Start ");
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
     * Initialises the IronSource interstitial unit once, with this activity as listener. The
     * static flag makes later calls do nothing, even across activity instances.
     */
    public void setupISInterstitialAd() {
        if (isIronSourceFullAdInit)
            return;
        isIronSourceFullAdInit = true;
        IronSource.setInterstitialListener(this);
        IronSource.init(this, APP_KEY, IronSource.AD_UNIT.INTERSTITIAL);
    }
    public static void loadISInterstitialWhenNeeded() {
        Log.d("isads", "isads loadISInterstitialWhenNeeded 1.0");

        // A load starts only when all of these hold: checkAd() is false, the device is online, no
        // interstitial is ready, no load is running, and IronSource-only mode is on. Setting
        // isInterstitialAdLoading blocks repeat loads until a callback clears it.
        if (!checkAd()&& AISCommon.IsInternetConnectedOrNot  && !IronSource.isInterstitialReady() && !getStaticRef().isInterstitialAdLoading && isOnlyIronSource) {
            // The failure counter resets whenever a new load cycle starts.
            getStaticRef().adsInterstitialFailCounter = 0;
            getStaticRef().isInterstitialAdLoading = true;
            getStaticRef().setupISInterstitialAd();
            IronSource.loadInterstitial();
        }
    }


    /**
     * Runs GoogleSignInSetup off the main thread. Any exception is printed and swallowed, so a
     * failed sign-in setup leaves the app running.
     */
    private static class GoggleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // As with the update task, this 10 s timeout only calls onCancelled and does not
                // interrupt doInBackground.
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
}
