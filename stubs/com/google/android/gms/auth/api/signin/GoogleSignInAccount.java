/* Stand-in for Google Sign-In's GoogleSignInAccount (not the real library). getId() is derived from the email;
 * getIdToken() is an unsigned JWT (alg "none", empty signature) whose payload carries "sub" and "email". */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import java.util.*;
import org.json.JSONObject;

public class GoogleSignInAccount {
    final String id, email, name, photo, idToken;

    GoogleSignInAccount(String email, String name, String photo) {
        this.email = email;
        this.name = name;
        this.photo = photo;
        id = UUID.nameUUIDFromBytes(email.getBytes()).toString();
        idToken = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                + b64("{\"sub\":" + JSONObject.quote(id) + ",\"email\":" + JSONObject.quote(email) + "}") + ".";
    }

    private static String b64(String s) { return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes()); }
    public String getId() { return id; }
    public String getEmail() { return email; }
    public String getDisplayName() { return name; }
    public Uri getPhotoUrl() { return photo == null || photo.isEmpty() ? null : Uri.parse(photo); }
    public String getIdToken() { return idToken; }
}
