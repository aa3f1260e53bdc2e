/* Stand-in for Play Core's AppUpdateManager (not the real library): the store reports
   UPDATE_NOT_AVAILABLE unless a test calls setUpdateAvailability(UpdateAvailability value);
   startUpdateFlowForResult opens the store page of the app (market://details?id=<package>) for result. */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    private static volatile int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;

    public static void setUpdateAvailability(int value) { availability = value; }

    public Task<AppUpdateInfo> getAppUpdateInfo() { return new Task<>(new AppUpdateInfo(availability), null); }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
        if (!info.isUpdateTypeAllowed(type)) return false;
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())), requestCode);
        return true;
    }
}
