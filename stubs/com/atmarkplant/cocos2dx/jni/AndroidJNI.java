/*
 * Stand-in for the game's native (C++) side behind JNI; the engine and the game are not rebuilt.
 * Each void call is recorded in order in `calls` as "Name(arg, ...)" and logged; ShowToast also
 * shows a Toast. The queries answer from the game's save state, which a caller fills in the public
 * static truck* and global* fields (empty until filled).
 */
package com.atmarkplant.cocos2dx.jni;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AndroidJNI {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static String[] truckDocumentNames = {};
    public static boolean[] truckLoaded = {};
    public static String[][] truckKeys = {};
    public static int[][] truckValues = {};
    public static String globalDocumentName = "";
    public static String[] globalKeys = {};
    public static int[] globalValues = {};

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            String arg = Arrays.deepToString(new Object[]{args[i]});
            call.append(i > 0 ? ", " : "").append(arg, 1, arg.length() - 1);
        }
        calls.add(call.append(')').toString());
        Log.d("AndroidJNI", call.toString());
    }

    // Queries on the game's save state
    public static int getTotalTrucksNum() { return truckDocumentNames.length; }
    public static boolean checkTruckLoadedOnce(int i) { return i < truckLoaded.length && truckLoaded[i]; }
    public static String getTruckDocumentName(int i) { return i < truckDocumentNames.length ? truckDocumentNames[i] : null; }
    public static String[] getKeyName(int i) { return truckKeys[i]; }
    public static int[] getKeyValue(int i) { return truckValues[i]; }
    public static String getGlobalDocumentName() { return globalDocumentName; }
    public static String[] getGlobalKeyName() { return globalKeys; }
    public static int[] getGlobalKeyValue() { return globalValues; }

    public static void ShowToast(String message) {
        record("ShowToast", message);
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(Cocos2dxActivity.getContext(), message, Toast.LENGTH_SHORT).show());
    }

    // Version, sign-in and cloud save
    public static void GetCurrentVersion(String version) { record("GetCurrentVersion", version); }
    public static void FBUserDetails(String[] keys, String[] values) { record("FBUserDetails", keys, values); }
    public static void GetSignedInAccountName(String name) { record("GetSignedInAccountName", name); }
    public static void SignInSuccessfully() { record("SignInSuccessfully"); }
    public static void SignInCancelOrDone() { record("SignInCancelOrDone"); }
    public static void SignOutSuccessfully() { record("SignOutSuccessfully"); }
    public static void LoadData() { record("LoadData"); }
    public static void readDataCallback(String user, String doc, String[] keys, int[] values) { record("readDataCallback", user, doc, keys, values); }
    public static void readDataCallbackNoDocFail(String doc) { record("readDataCallbackNoDocFail", doc); }
    public static void readDataFailCallback() { record("readDataFailCallback"); }
    public static void readDataAllDoneCallback() { record("readDataAllDoneCallback"); }
    public static void writeDataCallbackDone() { record("writeDataCallbackDone"); }
    public static void writeDataCallbackFail() { record("writeDataCallbackFail"); }

    // Leaderboard, teams and chat
    public static void LBDataUpdateSuccessCB() { record("LBDataUpdateSuccessCB"); }
    public static void LBDataUpdateFailCB() { record("LBDataUpdateFailCB"); }
    public static void LBUserDetails(String[] ids, String[][] keys, String[][] values) { record("LBUserDetails", ids, keys, values); }
    public static void LBUserUpdateDetails(String[] ids, String[][] keys, String[][] values) { record("LBUserUpdateDetails", ids, keys, values); }
    public static void LBTeamDetails(String[] ids, String[][] keys, String[][] values) { record("LBTeamDetails", ids, keys, values); }
    public static void LBTeamUpdateDetails(String[] ids, String[][] keys, String[][] values) { record("LBTeamUpdateDetails", ids, keys, values); }
    public static void LBTeamRemoveDetails(String[] ids, String[][] keys, String[][] values) { record("LBTeamRemoveDetails", ids, keys, values); }
    public static void LBChatDetails(String[] ids, String[][] keys, String[][] values) { record("LBChatDetails", ids, keys, values); }
    public static void LBChatUpdateDetails(String[] ids, String[][] keys, String[][] values) { record("LBChatUpdateDetails", ids, keys, values); }
    public static void LBChatReadAllHeartReqest(String[] ids, String[][] keys, String[][] values) { record("LBChatReadAllHeartReqest", ids, keys, values); }

    // Ads
    public static void isIntertialAdReadyToDisplay(boolean ready) { record("isIntertialAdReadyToDisplay", ready); }
    public static void FullAdClosedCallback(boolean closed) { record("FullAdClosedCallback", closed); }
    public static void getReward(int amount) { record("getReward", amount); }
    public static void videoFailCallback() { record("videoFailCallback"); }

    // Store
    public static void InAppPriceListCallback(String[] ids, String[] prices) { record("InAppPriceListCallback", ids, prices); }
    public static void InAppPurchased(String result) { record("InAppPurchased", result); }
    public static void IsSubscription(boolean subscribed) { record("IsSubscription", subscribed); }

    // Downloads and device
    public static void getDownloadPercentage(String percent) { record("getDownloadPercentage", percent); }
    public static void downLoadCancelCallback(boolean cancelled) { record("downLoadCancelCallback", cancelled); }
    public static void DownloadFinishCallback() { record("DownloadFinishCallback"); }
    public static void isDeviceTimeAutoSet(boolean auto) { record("isDeviceTimeAutoSet", auto); }
}
