package org.cocos2dx.lib;

import android.util.Log;

import com.ais.constants.Constants;

/** Switches shared by the activity's ad, store and device code; defaults of a Google Play build. */
public class AISCommon {
    public static String MyStore = Constants.STORE;
    public static String ADMOB_APP_ID;
    public static boolean enableAdmob = true;
    public static boolean enableFacebookAd = true;
    public static boolean enableRewardVideo = true;
    public static boolean enableRewardInterstialVideo = true;
    /** Debug switch: forces the EEA consent path on a test device. */
    public static boolean enableGDPR = false;
    /** 1 once the player chose non-personalised ads. */
    public static int UserNPAResponse = 0;
    public static long INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 900000;
    /** Offline until the network callback reports a network. */
    public static volatile boolean IsInternetConnectedOrNot = false;
    public static boolean IsDeviceTimeAuto = true;

    /** This build has one store account, the one MyStore names. */
    public static void identifyAccount() {
        Log.d("AISCommon", "store account " + MyStore);
    }
}
