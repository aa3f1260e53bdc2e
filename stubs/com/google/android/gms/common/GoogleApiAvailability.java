/* Stand-in for Play services' GoogleApiAvailability (not the real library): SUCCESS when the PackageManager has
 * com.google.android.gms. When it is missing, makeGooglePlayServicesAvailable opens its store page and its Task fails
 * with ApiException (SERVICE_MISSING). */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import com.google.android.gms.common.api.*;
import com.google.android.gms.tasks.*;

public class GoogleApiAvailability {
    private static final String GMS = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) {
        try { context.getPackageManager().getPackageInfo(GMS, 0); } catch (Exception e) { return ConnectionResult.SERVICE_MISSING; }
        return ConnectionResult.SUCCESS;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        int status = isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) return Tasks.forResult(null);
        try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GMS))); }
        catch (ActivityNotFoundException e) { /* no store app */ }
        return Tasks.forException(new ApiException(new Status(status)));
    }
}
