/* Stand-in for Cloud Firestore's FieldValue (not the real library): delete() marks a field for removal. */
package com.google.firebase.firestore;

public final class FieldValue {
    static final FieldValue DELETE = new FieldValue();

    private FieldValue() {}

    public static FieldValue delete() { return DELETE; }
}
