/* Stand-in for Cloud Firestore's CollectionReference (not the real library): the documents directly in one collection. */
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, p -> FirebaseFirestore.parent(p).equals(path));
        this.path = path;
    }

    public String getPath() { return path; }

    public DocumentReference document(String id) { return new DocumentReference(db, path + "/" + id); }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) { return db.listen(path, listener); }
}
