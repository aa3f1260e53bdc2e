/* Stand-in for Google Sign-In's GoogleSignIn (not the real library). The chooser's result intent carries the account as
 * String extras EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL; no email = cancelled (12501). The last account goes
 * to SharedPreferences "google_sign_in" of the last Context seen (in a static until one is known). */
package com.google.android.gms.auth.api.signin;

import android.content.*;
import com.google.android.gms.common.api.*;
import com.google.android.gms.tasks.*;

public final class GoogleSignIn {
    public static final String EXTRA_EMAIL = "email", EXTRA_DISPLAY_NAME = "display_name", EXTRA_PHOTO_URL = "photo_url";
    private static Context context;
    private static GoogleSignInAccount unsaved;

    public static synchronized GoogleSignInClient getClient(Context c, GoogleSignInOptions options) {
        context = c.getApplicationContext();
        return new GoogleSignInClient(c.getPackageName());
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) return Tasks.forException(new ApiException(new Status(12501, "Cancelled")));
        GoogleSignInAccount a = new GoogleSignInAccount(email, data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_PHOTO_URL));
        remember(a);
        return Tasks.forResult(a);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context c) {
        context = c.getApplicationContext();
        if (unsaved != null) remember(unsaved);
        SharedPreferences p = prefs();
        String email = p.getString(EXTRA_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email, p.getString(EXTRA_DISPLAY_NAME, null), p.getString(EXTRA_PHOTO_URL, null));
    }

    static synchronized void remember(GoogleSignInAccount a) {
        unsaved = context == null ? a : null;
        if (context == null) return;
        SharedPreferences.Editor e = prefs().edit().clear();
        if (a != null) e.putString(EXTRA_EMAIL, a.email).putString(EXTRA_DISPLAY_NAME, a.name).putString(EXTRA_PHOTO_URL, a.photo);
        e.commit();
    }

    private static SharedPreferences prefs() { return context.getSharedPreferences("google_sign_in", 0); }
}
