/*
 * Extracts each entry of a zip archive into a destination folder on a new thread, then posts the
 * completion listener to the main looper. execute() starts the thread and unzip() runs there. An
 * IOException is logged with the extractor's name and not rethrown, so the listener is told after
 * failure as well as success. The listener field is read when the posted callback runs on the main
 * thread, and if it is null nobody is told.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip file under a folder on a background thread, then reports on the main thread. */
public class AsyncExtractor {

    public interface OnCompleted {
        void onComplete();
    }

    private final String zipPath;
    private final String destDir;
    private final String name;
    private OnCompleted onCompleted;

    public AsyncExtractor(String zipPath, String destDir, Activity activity, String name) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.name = name;
    }

    public void setOnCompletedListner(OnCompleted onCompleted) {
        this.onCompleted = onCompleted;
    }

    public void execute() {
        new Thread(() -> {
            try {
                unzip();
            } catch (IOException e) {
                Log.e("AsyncExtractor", "unzip failed: " + name, e);
            }
            // The post is made on both the success and the failure path, so the listener alone
            // cannot tell which one happened.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onCompleted != null) {
                    onCompleted.onComplete();
                }
            });
        }, "AsyncExtractor").start();
    }

    private void unzip() throws IOException {
        // One 10 KB buffer is reused for every entry in the archive.
        byte[] buffer = new byte[10240];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive may hold a file without a separate entry for its folder, so the
                // parent folders are created before the file is opened.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    // read() returns -1 at the end of the current entry, not at the end of the
                    // archive; getNextEntry() then moves on to the next entry.
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
