/* Stand-in for Firebase Auth (not the real library): one instance. signInWithCredential reads the "email" claim of the
 * Google ID token (a JWT, base64url JSON payload); with one it succeeds and that user is current, else it fails. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.*;
import com.google.firebase.FirebaseException;
import java.util.Base64;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }
    public FirebaseUser getCurrentUser() { return currentUser; }
    public void signOut() { currentUser = null; }

    public Task<AuthResult> signInWithCredential(AuthCredential c) {
        String email = null;
        try {
            email = new JSONObject(new String(Base64.getUrlDecoder().decode(c.idToken.split("\\.")[1]), "UTF-8")).optString("email");
        } catch (Exception e) { /* missing or malformed token */ }
        if (email == null || email.isEmpty()) return Tasks.forException(new FirebaseException("Invalid Google ID token"));
        FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
