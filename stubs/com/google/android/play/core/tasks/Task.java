/* Stand-in for Play Core's Task (not the real library): finished when made, with a result or an
   exception; each listener added is called on the main thread. getResult() of a failed task throws. */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) { this.result = result; this.exception = exception; }

    public boolean isComplete() { return true; }
    public boolean isSuccessful() { return exception == null; }
    public Exception getException() { return exception; }
    public T getResult() {
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) {
        if (exception == null) post(() -> l.onSuccess(result));
        return this;
    }
    public Task<T> addOnFailureListener(OnFailureListener l) {
        if (exception != null) post(() -> l.onFailure(exception));
        return this;
    }
    public Task<T> addOnCompleteListener(OnCompleteListener<T> l) {
        post(() -> l.onComplete(this));
        return this;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
