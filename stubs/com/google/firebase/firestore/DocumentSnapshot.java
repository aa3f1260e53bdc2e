/* Stand-in for Cloud Firestore's DocumentSnapshot (not the real library): one document as read; data null when absent. */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) { this.path = path; this.data = data; }

    public boolean exists() { return data != null; }

    public Map<String, Object> getData() { return data == null ? null : new LinkedHashMap<>(data); }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }
}
