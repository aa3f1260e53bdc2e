/* Stand-in for Cloud Firestore's DocumentReference (not the real library): reads and writes one document of the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) { this.db = db; this.path = path; }

    public CollectionReference collection(String id) { return new CollectionReference(db, path + "/" + id); }

    public Task<DocumentSnapshot> get() { return Tasks.forResult(new DocumentSnapshot(path, db.read(path))); }

    public Task<Void> set(Map<String, Object> data) { return db.batch().set(this, data).commit(); }

    /**
     * The options are ignored and every call merges, whereas the real SDK with mergeFields writes
     * only the listed fields.
     */
    public Task<Void> set(Map<String, Object> data, SetOptions options) { return db.batch().add(path, data, true).commit(); }

    public Task<Void> update(Map<String, Object> data) { return db.apply(db.batch().add(path, data, true).ops, true); }

    public Task<Void> update(FieldPath field, Object value) { return update(java.util.Collections.singletonMap(field.name, value)); }

    public Task<Void> delete() { return db.batch().delete(this).commit(); }
}
