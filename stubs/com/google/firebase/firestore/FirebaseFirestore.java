/* Stand-in for Cloud Firestore's FirebaseFirestore (not the real library): one in-memory store per
 * process. Documents are kept by full path ("coll/doc/coll/doc") in creation order; every write goes
 * through apply(), which also sends snapshot events. Test hook: clearAll() empties the store and drops
 * all listeners. */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.*;
import java.util.function.Predicate;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private final Map<String, Map<String, Object>> docs = new LinkedHashMap<>(); // stored maps are never mutated
    private final List<Reg> regs = new ArrayList<>();

    public static FirebaseFirestore getInstance() { return INSTANCE; }

    public static void clearAll() {
        synchronized (INSTANCE) { INSTANCE.docs.clear(); for (Reg r : INSTANCE.regs) r.on = false; INSTANCE.regs.clear(); }
    }

    /**
     * The path goes unchecked here, while the real SDK throws IllegalArgumentException for a path
     * with an even number of segments.
     */
    public CollectionReference collection(String path) { return new CollectionReference(this, path); }

    /**
     * An id containing '/' just matches nothing in this stub; the real SDK throws
     * IllegalArgumentException for it.
     */
    public Query collectionGroup(String id) {
        return new Query(this, p -> { String[] s = p.split("/"); return s[s.length - 2].equals(id); });
    }

    public WriteBatch batch() { return new WriteBatch(this); }

    static String parent(String path) { return path.substring(0, path.lastIndexOf('/')); }

    synchronized Map<String, Object> read(String path) { return docs.get(path); }

    synchronized List<QueryDocumentSnapshot> find(Predicate<String> match) {
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        docs.forEach((p, d) -> { if (match.test(p)) out.add(new QueryDocumentSnapshot(p, d)); });
        return out;
    }

    synchronized Task<Void> apply(List<WriteBatch.Op> ops, boolean mustExist) {
        if (mustExist && !docs.containsKey(ops.get(0).path()))
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + ops.get(0).path(),
                    FirebaseFirestoreException.Code.NOT_FOUND));
        Map<String, Map<String, Object>> before = new LinkedHashMap<>();
        for (WriteBatch.Op op : ops) {
            String p = op.path();
            if (!before.containsKey(p)) before.put(p, docs.get(p));
            if (op.data() == null) { docs.remove(p); continue; }
            Map<String, Object> d = new LinkedHashMap<>();
            if (op.merge() && docs.containsKey(p)) d.putAll(docs.get(p));
            op.data().forEach((k, v) -> { if (v == FieldValue.DELETE) d.remove(k); else d.put(k, v); });
            docs.put(p, d); // an existing key keeps its place, so creation order holds
        }
        for (Reg r : regs) {
            List<DocumentChange> changes = new ArrayList<>();
            before.forEach((p, old) -> {
                Map<String, Object> now = docs.get(p);
                if (!r.match.test(p) || Objects.equals(old, now)) return;
                DocumentChange.Type t = old == null ? DocumentChange.Type.ADDED
                        : now == null ? DocumentChange.Type.REMOVED : DocumentChange.Type.MODIFIED;
                changes.add(new DocumentChange(t, new QueryDocumentSnapshot(p, now == null ? old : now)));
            });
            if (!changes.isEmpty()) r.post(new QuerySnapshot(find(r.match), changes));
        }
        return Tasks.forResult(null);
    }

    synchronized ListenerRegistration listen(String coll, EventListener<QuerySnapshot> l) {
        Reg r = new Reg(coll, l);
        regs.add(r);
        // The first event gets no change list here, whereas the real SDK reports each existing
        // document as an ADDED change.
        r.post(new QuerySnapshot(find(r.match), null));
        return r;
    }

    private class Reg implements ListenerRegistration {
        final Predicate<String> match;
        final EventListener<QuerySnapshot> l;
        volatile boolean on = true;

        Reg(String coll, EventListener<QuerySnapshot> l) { this.l = l; match = p -> parent(p).equals(coll); }

        void post(QuerySnapshot s) { new Handler(Looper.getMainLooper()).post(() -> { if (on) l.onEvent(s, null); }); }

        @Override public void remove() { on = false; synchronized (FirebaseFirestore.this) { regs.remove(this); } }
    }
}
