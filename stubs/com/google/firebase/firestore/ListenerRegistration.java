/* Stand-in for Cloud Firestore's ListenerRegistration (not the real library): remove() stops the events. */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
