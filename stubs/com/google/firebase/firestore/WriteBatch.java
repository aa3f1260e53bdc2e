/* Stand-in for Cloud Firestore's WriteBatch (not the real library): queued writes applied together by commit(). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    record Op(String path, Map<String, Object> data, boolean merge) {} // data null: delete

    private final FirebaseFirestore db;
    final List<Op> ops = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) { this.db = db; }

    WriteBatch add(String path, Map<String, Object> data, boolean merge) { ops.add(new Op(path, data, merge)); return this; }

    public WriteBatch set(DocumentReference ref, Map<String, Object> data) { return add(ref.path, data, false); }

    public WriteBatch delete(DocumentReference ref) { return add(ref.path, null, false); }

    public Task<Void> commit() { return db.apply(ops, false); }
}
