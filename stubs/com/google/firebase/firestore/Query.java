/* Stand-in for Cloud Firestore's Query (not the real library): the documents whose path matches. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.function.Predicate;

public class Query {
    final FirebaseFirestore db;
    private final Predicate<String> match;

    Query(FirebaseFirestore db, Predicate<String> match) { this.db = db; this.match = match; }

    public Task<QuerySnapshot> get() { return Tasks.forResult(new QuerySnapshot(db.find(match), null)); }
}
