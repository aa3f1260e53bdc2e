/*
 * Stand-in for the Cocos2d-x engine's activity (the engine, its GL view and renderer are not
 * rebuilt). It keeps the running activity for static callers and hands it to Cocos2dxHelper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;

public class Cocos2dxActivity extends ComponentActivity {
    private static Context sContext;
    private boolean enableVirtualButton = true;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    public void setKeepScreenOn(boolean value) {
        if (value) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
