/* Stand-in for Cloud Firestore's SetOptions (not the real library): only merge(), so set with options always merges. */
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {}

    public static SetOptions merge() { return MERGE; }
}
