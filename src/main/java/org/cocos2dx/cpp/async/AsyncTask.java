package org.cocos2dx.cpp.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background task: onPreExecute on the caller's thread, doInBackground on one background thread
 * shared by all tasks, one task after another in the order of execute(), then
 * onBackgroundError (when doInBackground threw) and onPostExecute on the main thread. cancel()
 * only marks the task; the work and onPostExecute still run.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled = false;

    public final AsyncTask<Params, Progress, Result> execute() {
        return execute(null);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            Result result = null;
            Exception error = null;
            try {
                result = doInBackground(params);
            } catch (Exception e) {
                error = e;
            }
            final Result finalResult = result;
            final Exception finalError = error;
            MAIN.post(() -> {
                if (finalError != null) {
                    onBackgroundError(finalError);
                }
                onPostExecute(finalResult);
            });
        });
        return this;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params) throws Exception;

    protected abstract void onBackgroundError(Exception e);

    protected void onPostExecute(Result result) {
    }

    protected final void publishProgress(Progress progress) {
        MAIN.post(() -> onProgress(progress));
    }

    protected void onProgress(Progress progress) {
    }

    /** A hook for subclasses; it stops nothing. */
    protected void onCancelled() {
    }

    public final void cancel() {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
