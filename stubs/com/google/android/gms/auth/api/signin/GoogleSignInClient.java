/* Stand-in for Google Sign-In's GoogleSignInClient (not the real library): the sign-in intent is the host app's account
 * chooser (action ACTION_SIGN_IN); nothing here answers it. signOut/revokeAccess forget the last account. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.*;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final String hostPackage;

    GoogleSignInClient(String hostPackage) { this.hostPackage = hostPackage; }
    public Intent getSignInIntent() { return new Intent(ACTION_SIGN_IN).setPackage(hostPackage); }
    public Task<Void> revokeAccess() { return signOut(); }

    public Task<Void> signOut() {
        GoogleSignIn.remember(null);
        return Tasks.forResult(null);
    }
}
