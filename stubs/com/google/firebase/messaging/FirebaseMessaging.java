/* Stand-in for Firebase Messaging (not the real library): one instance keeping the auto-init flag (default on). */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private volatile boolean autoInit = true;

    public static FirebaseMessaging getInstance() { return INSTANCE; }
    public void setAutoInitEnabled(boolean enable) { autoInit = enable; }
}
