/* Stand-in for Firebase Auth's FirebaseUser (not the real library): known by its ID token's email. */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) { this.email = email; }
    public String getEmail() { return email; }
}
