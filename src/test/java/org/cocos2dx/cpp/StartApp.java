package org.cocos2dx.cpp;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import org.junit.Test;

/** The README's start command: launches the app under Robolectric and prints the game side's calls. */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        launch();
        System.out.println("Game side received:");
        for (String call : calls()) {
            System.out.println("  " + call);
        }
        System.out.println("userCountry = " + activity.getSharedPreferences("UCountry", 0).getString("userCountry", "temp"));
        System.out.println("IsFireBaseInitOnce = " + activity.IsFireBaseInitOnce + ", db set = " + (activity.db != null)
                + ", IsFurtherProcessCalled = " + activity.IsFurtherProcessCalled);
    }
}
