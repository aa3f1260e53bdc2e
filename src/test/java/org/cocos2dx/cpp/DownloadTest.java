/*
 * Tests AppActivity's download and unzip pipeline against a local HttpServer that LiveURL is
 * pointed at for each test. The server varies Content-Length per file and can hold one response
 * back on a latch. This lets tests observe a batch mid-run, a body with no length and a truncated
 * body. Progress, finish and cancel reports are read from calls(). Unpacked results are checked
 * byte for byte under the activity's files directory. serve() runs before each test and stop()
 * after it, releasing the latch and restoring LiveURL.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Serves real zips from a local host that sends Content-Length, but "three.zip" comes chunked,
 *  without one, and "cut.zip" (half of "one.zip") stops short of its length; "two.zip" waits for the gate. */
public class DownloadTest extends AppTestBase {
    private static final String CANCEL = "downLoadCancelCallback(true)";
    /**
     * The real URL is captured when the instance is built, so stop() can put it back after each
     * test.
     */
    private final String liveUrl = AppActivity.LiveURL;
    /**
     * serve() fills this buffer from a Random seeded with 7, so every zip carries the same payload
     * and unpacked files can be compared exactly.
     */
    private final byte[] data = new byte[40000];
    /**
     * The list is synchronized because server handler threads append to it while the test thread
     * reads it.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only requests for two.zip wait on this latch, for up to 10 seconds. Other names wait zero
     * seconds and are served at once.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void serve() throws IOException {
        new Random(7).nextBytes(data);
        Map<String, byte[]> zips = new HashMap<>();
        zips.put("one.zip", zip("one"));
        zips.put("two.zip", zip("two"));
        zips.put("three.zip", zip("three"));
        byte[] one = zip("one");
        // cut.zip holds the first half of one.zip's bytes. Its header declares twice that half's
        // length, so the body ends before its stated length.
        zips.put("cut.zip", Arrays.copyOf(one, one.length / 2));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The path minus its leading slash is the file name.
            String name = ex.getRequestURI().getPath().substring(1);
            requested.add(name);
            try {
                gate.await(name.equals("two.zip") ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = zips.get(name);
            // A length of -1 sends a 404 with no body, and 0 makes the response chunked with no
            // length. cut.zip claims double its real size.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : name.equals("three.zip") ? 0 : name.equals("cut.zip") ? body.length * 2 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The trailing slash lets the code append a file name directly.
        AppActivity.LiveURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // Counting down frees any handler still parked on the latch before the server stops.
        gate.countDown();
        server.stop(0);
        AppActivity.LiveURL = liveUrl;
    }

    /**
     * Each zip holds a top directory entry, an empty subdirectory and data.bin. The empty
     * directory lets tests check that directory entries are created on unpacking.
     */
    private byte[] zip(String dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(dir + "/"));
            zip.putNextEntry(new ZipEntry(dir + "/empty/"));
            zip.putNextEntry(new ZipEntry(dir + "/data.bin"));
            zip.write(data);
        }
        return bytes.toByteArray();
    }

    /**
     * A missing or half-written file throws or differs, which counts as not yet done, so polling
     * continues until the content matches.
     */
    private void waitUnpacked(String dir) {
        File file = new File(activity.getFilesDir(), dir + "/data.bin");
        waitUntil(() -> {
            try {
                return Arrays.equals(data, Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                return false;
            }
        });
        assertTrue(new File(activity.getFilesDir(), dir + "/empty").isDirectory());
    }

    private static List<Integer> percentages() {
        // The regex strips every non-digit, so getDownloadPercentage(-5) would parse as 5. A
        // separate test therefore checks the raw strings for a minus sign.
        return calls().stream().filter(c -> c.startsWith("getDownloadPercentage("))
                .map(c -> Integer.valueOf(c.replaceAll("\\D", ""))).collect(Collectors.toList());
    }

    private boolean downloadAllRunning() throws Exception {
        Method running = AppActivity.class.getDeclaredMethod("isDownloadAllRunning");
        running.setAccessible(true);
        // The method is private and static, so it is invoked reflectively on null.
        return (Boolean) running.invoke(null);
    }

    @Test
    public void oneFileIsFetchedWithRisingProgressAndUnpacked() {
        launch();
        AppActivity.downloadFilesFromURL("one.zip", 1);
        waitUnpacked("one");
        List<Integer> sent = percentages();
        // Progress must be reported more than once, never fall, and end at 100.
        assertTrue(sent.toString(), sent.size() > 1);
        for (int i = 1; i < sent.size(); i++) {
            assertTrue(sent.toString(), sent.get(i) >= sent.get(i - 1));
        }
        assertEquals(100, (int) sent.get(sent.size() - 1));
        assertFalse(called(CANCEL));
    }

    @Test
    public void severalFilesAreFetchedInTurnAndFinish() throws Exception {
        launch();
        AppActivity.downloadAllFilesFromURL(new String[]{"one.zip", "two.zip"});
        // A request for two.zip means one.zip is done and two.zip is being held. The batch should
        // still be running, with no finish callback yet.
        waitUntil(() -> requested.contains("two.zip"));
        assertTrue(downloadAllRunning());
        assertFalse(called("DownloadFinishCallback()"));
        gate.countDown();
        waitUntil(() -> called("DownloadFinishCallback()"));
        assertFalse(downloadAllRunning());
        waitUnpacked("one");
        waitUnpacked("two");
        List<Integer> sent = percentages();
        for (int i = 1; i < sent.size(); i++) {
            // Across a batch the percentages rise strictly, not merely stay level.
            assertTrue(sent.toString(), sent.get(i) > sent.get(i - 1));
        }
        assertEquals(100, (int) sent.get(sent.size() - 1));
        assertFalse(called(CANCEL));
    }

    @Test
    public void aServerThatSendsNoLengthStillFinishes() {
        launch();
        AppActivity.downloadFilesFromURL("three.zip", 1);
        waitUnpacked("three");
        AppActivity.downloadAllFilesFromURL(new String[]{"three.zip"});
        waitUntil(() -> called("DownloadFinishCallback()"));
        // With no length to divide by, neither download may cancel or report a negative
        // percentage.
        assertFalse(calls().toString(), called(CANCEL) || calls().toString().contains("getDownloadPercentage(-"));
    }

    @Test
    public void aCutDownloadIsCancelledAndNotUnpacked() {
        launch();
        AppActivity.downloadFilesFromURL("one.zip", 1);
        waitUnpacked("one");
        // cut.zip unpacks into the same one/ directory. The second waitUnpacked shows the
        // cancelled download left the earlier data.bin intact.
        AppActivity.downloadFilesFromURL("cut.zip", 1);
        waitUntil(() -> called(CANCEL));
        settle();
        waitUnpacked("one");
    }

    @Test
    public void unzipAloneUnpacksAZipOnDisk() throws IOException {
        launch();
        File file = new File(activity.getCacheDir(), "two.zip");
        Files.write(file.toPath(), zip("two"));
        AppActivity.unzippingFile(file.getPath(), "two.zip");
        waitUnpacked("two");
    }

    @Test
    public void missingFilesAndOfflineCancel() {
        launch();
        setOnline(false);
        AndroidJNI.calls.clear();
        AppActivity.downloadFilesFromURL("one.zip", 1);
        // Offline, the call finishes synchronously with a toast then a cancel, and the server is
        // never asked for anything.
        assertEquals(Arrays.asList("ShowToast(Please check your internet connection and try again..!)", CANCEL), calls());
        AndroidJNI.calls.clear();
        AppActivity.downloadAllFilesFromURL(new String[]{"one.zip"});
        assertTrue(called(CANCEL));
        assertTrue(requested.isEmpty());

        setOnline(true);
        AndroidJNI.calls.clear();
        AppActivity.downloadFilesFromURL("gone.zip", 1);
        waitUntil(() -> called(CANCEL));
        settle();
        // A 404 yields exactly one cancel.
        assertEquals(1, Collections.frequency(calls(), CANCEL));

        AndroidJNI.calls.clear();
        AppActivity.downloadAllFilesFromURL(new String[]{"gone.zip", "one.zip"});
        waitUntil(() -> called("ShowToast(Please Check Your Internet Connection And Start Downloading again!)"));
        settle();
        assertTrue(called(CANCEL));
        assertFalse(called("DownloadFinishCallback()"));
        // The batch asks for gone.zip twice and never requests one.zip. It ends with a toast and a
        // cancel but no finish.
        assertEquals(Arrays.asList("gone.zip", "gone.zip"), requested);
    }

}
