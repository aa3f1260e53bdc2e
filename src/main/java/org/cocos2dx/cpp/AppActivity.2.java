package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener , InterstitialListener {

    FirebaseFirestore db;

    private static long PrevAdsDisplayTime = 0;

    boolean isInterstitialAdLoading = false;
    int adsInterstitialFailCounter = 0;

    private static boolean isRewardLoaded = false;

    public static Activity testActivity;

    /* ********************************************************************************************** */
    //  -----------   Iron Source Code Implementation ----------------- //

    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    public static boolean isIronSourceRewardInit = false ;
    public static boolean isOnlyIronSource = false ;

    public boolean isRewardVideoLoading = false;

    // ================================================================================= //
    //  ----------- Comman Methode ----------------- //

    // Show interstitial ad, at most once per interval
    public static void showISInterstitialAd()
    {
        // Interstitials are shown only when IronSource is the sole ad network.
        if ( !isOnlyIronSource )
            return;

        // Store "7" never shows interstitials, and neither does any case where checkAd() returns
        // true.
        if (checkAd() || "7".equals(AISCommon.MyStore) ) return;


        // The shared interval is reset to 900000 ms (15 minutes) on every call, so any other value
        // stored in AISCommon is replaced before the check below uses it.
        AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 900000; // 900000 for 15 Minutes
        Log.e("isads" ,"isads showISInterstitialAd Time===" + AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS);

        try{
            long secondNow = getCurrentSecond();
            Log.e("isads" , " isads showISInterstitialAd Remaining Second===" +
                    (AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS -
                            (secondNow - PrevAdsDisplayTime))/ 1000);

            // PrevAdsDisplayTime is static, so this gap applies across all callers. For example,
            // with 300000 elapsed the log above prints 600 seconds remaining and the call returns
            // here.
            if ((secondNow - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
                return;
            }
            // The timestamp is recorded before readiness is checked, so an attempt made while no
            // ad is loaded still starts a new full wait.
            PrevAdsDisplayTime = secondNow;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.e("isads" ,"showISInterstitialAd 1.0===");
            if(IronSource.isInterstitialReady())
            {
                PrevAdsDisplayTime = getCurrentSecond();
                // The native side is told an ad is about to show before the SDK call is made.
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

        // No load starts if rewarded video is disabled, if IronSource is not the sole network, or
        // if a load is already in flight. isRewardVideoLoading is what prevents overlapping loads.
        if(!AISCommon.enableRewardVideo
                ||getStaticRef().isRewardVideoLoading
                || !isOnlyIronSource)
            return;
        Log.d("isads" ,"isads setupISVideoAd 1.0");
        // If a video is already available, the cached flag is updated and no new load request is
        // made.
        if(isIronSourceRewardInit && IronSource.isRewardedVideoAvailable()){
            isRewardLoaded = true;
            return;
        }

        // The stored "loaded" flag is cleared before loading and set back to true only in
        // onRewardedVideoAdReady, so it never reports a video that has not arrived.
        Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", false);
        Cocos2dxHelper.commitAll();

        // This flag is cleared again by onRewardedVideoAdReady, onRewardedVideoAdLoadFailed, or
        // the OutOfMemoryError branch below.
        getStaticRef().isRewardVideoLoading = true;
        Log.d("isads" ,"isads setupISVideoAd 1.1");

        try {
            // The manual-load listener has to be registered before IronSource.init, and init runs
            // only once. After that, each call only requests another load.
            if(!isIronSourceRewardInit) {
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

                        // The next video is preloaded after a close only when the IsOnlyISAds
                        // preference is set.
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
                        // Each completed rewarded view grants a fixed reward of 100 to the native
                        // side.
                        AndroidJNI.getReward(100);

                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                        Log.d("isads" ,"isads onRewardedVideoAdShowFailed 1.0 --" + ironSourceError);
                        isRewardLoaded = false;
                        // After a failed show, a reload is requested under the same preference
                        // rule as after a close.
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

                IronSource.init(testActivity, APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
                IronSource.loadRewardedVideo();

                isIronSourceRewardInit = true;
            }else{
                IronSource.loadRewardedVideo();
            }
        }catch (OutOfMemoryError e) {
            getStaticRef().isRewardVideoLoading = false;
            e.printStackTrace();
            Log.d("isads" ,"isads setupISVideoAd Exception Called");
        }
    }

    //==============================================================================//

    public static void showISVideoAd() {

        if (!AISCommon.enableRewardVideo
                                                || !isOnlyIronSource)
            return;

        // Store "7" never shows rewarded videos.
        if (AISCommon.MyStore.equals("7")) return;

        // If no video is ready, the user gets a toast and a load is started, so a later tap may
        // succeed.
        if (!IronSource.isRewardedVideoAvailable()) {
            Log.d("isads" ,"The rewarded ad wasn't ready yet.");
            getStaticRef().showAdToast();
            setupISVideoAd();
            return;
        }
        try {
            IronSource.showRewardedVideo();
        } catch (Exception e) {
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
        Log.d("isads" ,"isads onInterstitialAdReady 1.0");
        // This preference marks that at least one interstitial has finished loading.
        Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true );
        isInterstitialAdLoading = false;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d("isads" ,"isads onInterstitialAdLoadFailed 1.0");
        // Load failures trigger at most two immediate reloads. Nothing in this class resets the
        // counter, so later failures just clear the loading flag.
        if (adsInterstitialFailCounter < 2) {
            adsInterstitialFailCounter++;
            loadISInterstitialWhenNeeded();
        }
        isInterstitialAdLoading = false;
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
            // The reload waits 840000 ms (14 minutes), one minute less than the 15-minute show
            // interval, so a fresh ad can be ready by the time another show is allowed.
            handler.postDelayed(AppActivity::loadISInterstitialWhenNeeded,840000L);

        }catch (Exception e) {e.printStackTrace();}
        // The native side is notified even if scheduling the reload threw.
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
            // A failed show waits the same 14 minutes before reloading, as it does after a close.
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
        // The write is skipped silently, with no callback, when Firestore is not set up or there
        // is no connection.
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;
        // Only DocName is null-checked. The document actually written is the one named by
        // Collection.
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
                        // Keys and values are paired by index, so values must be at least as long
                        // as Keys. If it is shorter, the index error is caught below and reported
                        // as a failed update.
                        for (int i = 0; i < Keys.length; i++) {
                            user.put(Keys[i], values[i]);
                        }

                        // The merge option overwrites only the given fields and keeps any others
                        // already stored in the document.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(Collection)
                                .set(user, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // The Firestore listeners run after doInBackground has
                                        // already returned, so the result reaches the native side
                                        // only through these callbacks.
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
                        // Exceptions thrown while building or sending the write are reported the
                        // same way as a failed write.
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
                    // The whole LBData collection is read in one query.
                    getStaticRef().db.collection("FBLeaderBoard")
                            .document("LeaderBoard").collection("LBData").get().addOnCompleteListener(task2 -> {
                        if (task2.isSuccessful()) {
                            int Maxlegth = 0;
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
                                        // Both tables get as many columns as the largest document
                                        // has fields. Rows with fewer fields keep null in their
                                        // trailing slots. For example, with documents of 3 and 5
                                        // fields, both tables are 2 by 5 and row 0 has nulls in
                                        // columns 3 and 4.
                                        if (documentSnapshot.getData().size() >= Maxlegth) {
                                            Maxlegth = documentSnapshot.getData().size();
                                        }
                                        // UIDs[i] is the document ID for row i of both tables,
                                        // because rows are added in the same order.
                                        UIDs[sizeIndex] = documentSnapshot.getId();
                                        sizeIndex++;
                                        // All documents collected: flatten into key and value tables
                                        if (sizeIndex >= task2.getResult().size()) {

                                            String keyGet[][];
                                            keyGet = new String[UserCount][Maxlegth];

                                            String valueGet[][];
                                            valueGet = new String[UserCount][Maxlegth];

                                            for (int i = 0; i < UserCount; i++) {
                                                // Keys and values come from the same map, so index j
                                                // in both arrays refers to the same field.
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
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A query that fails to start is only logged, and the native side gets no
                    // result.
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

    public static void LBUpdateUser(final String UID, final String[] Keys, final String[] values) {
        // The write is skipped silently when Firestore is not set up or there is no connection.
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
                        // This writes to the user's own document by UID and merges fields. Success
                        // produces no callback; only failures are reported.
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
        // The team write is skipped silently when Firestore is not set up or there is no
        // connection.
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;
        // Only DocName is null-checked. The team document written is the one named by Collection.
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

                        // Fields are merged into the LBTeam collection and paired with values by
                        // index, as in LBSubmitScore.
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
                    // The whole LBTeam collection is read in one query.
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
                                        // The tables are sized by the largest team document, so
                                        // shorter rows keep trailing nulls, as in readLeaderboard.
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
                                            AndroidJNI.LBTeamDetails(TeamIds, keyGet, valueGet);
                                            // The user and team listeners are registered only
                                            // after the first team table has been delivered. If
                                            // there are no teams, they are not registered here.
                                            AppActivity.LBSetUserListner();
                                            AppActivity.LBSetTeamListner();
                                        }
                                    }
                                }
                                // No teams yet: report empty tables
                                if (docindex <= 0) {
                                    // The native side always gets a team result. With no teams,
                                    // TeamIds is empty and each table is 1 by 1 and holds only
                                    // null.
                                    String keyGet[][];
                                    keyGet = new String[1][1];

                                    String valueGet[][];
                                    valueGet = new String[1][1];
                                    AndroidJNI.LBTeamDetails(TeamIds, keyGet, valueGet);
                                }
                            } else {
                                // This branch is reached only when the query succeeded but gave no
                                // result. A failed query sends no callback.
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

    public static void LBUpdateTeam(final String TeamID, final String[] Keys, final String[] values) {
        // The team update is skipped silently when Firestore is not set up or there is no
        // connection.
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
                        // Given fields are merged into the team document named by TeamID. Keys and
                        // values are paired by index.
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
                        // Exceptions thrown while building or sending the update are reported as a
                        // failed update.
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



}
