/* Stand-in for Google Sign-In's Auth (not the real library): GoogleSignInApi reads the chooser's result intent like
 * GoogleSignIn.getSignedInAccountFromIntent and answers the account, or null when cancelled. */
package com.google.android.gms.auth.api;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.*;
import com.google.android.gms.tasks.Task;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public GoogleSignInAccount getSignInResultFromIntent(Intent data) {
            Task<GoogleSignInAccount> t = GoogleSignIn.getSignedInAccountFromIntent(data);
            return t.isSuccessful() ? t.getResult() : null;
        }
    }
}
