/*
 * Stand-in for the Cocos2d-x engine's helper: the engine's key/value store over one
 * SharedPreferences file, and opening a URL.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Cocos2dxHelper {
    private static Activity sActivity;
    private static SharedPreferences sPrefs;

    static void init(Activity activity) {
        sActivity = activity;
        sPrefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return sPrefs.getBoolean(key, defaultValue);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return sPrefs.getInt(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static void setIntegerForKey(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }


    /** Writes what set*ForKey left pending to disk at once. */
    public static void commitAll() {
        sPrefs.edit().commit();
    }

    public static void openURL(String url) {
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
