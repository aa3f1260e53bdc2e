/* Stand-in for Cloud Firestore's QuerySnapshot (not the real library): the documents of a query and what changed (all ADDED when none given). */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> docs;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> docs, List<DocumentChange> changes) {
        this.docs = docs;
        if (changes == null) {
            changes = new ArrayList<>();
            for (QueryDocumentSnapshot d : docs) changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
        }
        this.changes = changes;
    }

    public int size() { return docs.size(); }

    @Override public Iterator<QueryDocumentSnapshot> iterator() { return docs.iterator(); }

    public List<DocumentChange> getDocumentChanges() { return changes; }
}
