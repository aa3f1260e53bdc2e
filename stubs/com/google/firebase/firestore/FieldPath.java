/* Stand-in for Cloud Firestore's FieldPath (not the real library): one literal top-level field name (nested paths not supported). */
package com.google.firebase.firestore;

public final class FieldPath {
    final String name;

    private FieldPath(String name) { this.name = name; }

    public static FieldPath of(String... names) { return new FieldPath(names[0]); }
}
