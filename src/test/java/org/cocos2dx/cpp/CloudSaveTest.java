/*
 * Drives sign-in and the Firestore cloud save through the static entry points the game calls,
 * using reflection for the private ones. choose() answers the sign-in chooser with a result
 * Intent. doc() and put() read and write the fake Firestore directly, to set up or check documents
 * on four-part paths. Results are checked in the recorded game calls, and most checks wait with
 * waitUntil until the expected call or document appears.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in and the cloud save under users/<email>/CH1Data, through the calls the game makes. */
public class CloudSaveTest extends AppTestBase {
    private static final String MAIL = "ann@example.com";

    /** The private static entry points the game reaches through JNI. */
    private static Object jni(String name) throws Exception {
        // getDeclaredMethod finds private methods, and invoke(null) calls the static method with
        // no arguments.
        Method m = AppActivity.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(null);
    }

    /** signin(), then the chooser answered with this account (no email: closed with none). */
    private void choose(String email, String photo) throws Exception {
        AndroidJNI.calls.clear();
        // signin() itself ends in SignInCancelOrDone; that answer is waited out and cleared, so
        // only the chooser's answer is recorded.
        AppActivity.signin();
        waitUntil(() -> called("SignInCancelOrDone()"));
        AndroidJNI.calls.clear();
        jni("startSignInIntent");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started with request code 9001, and the answer is delivered back for that
        // same start.
        assertEquals(9001, started.requestCode);
        Intent result = new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann").putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photo);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitUntil(() -> called("SignInCancelOrDone()"));
    }

    private void start(String user) {
        launch();
        AndroidJNI.calls.clear();
        // Setting DBUserName directly stands for a signed-in user without going through sign-in.
        AppActivity.DBUserName = user;
    }

    private static Map<String, Object> doc(String path) {
        // The path must have four parts, collection/document/collection/document, and an email
        // contains no slash. getData() is null for a missing document, which the waits in this
        // file rely on.
        String[] p = path.split("/");
        return FirebaseFirestore.getInstance().collection(p[0]).document(p[1])
                .collection(p[2]).document(p[3]).get().getResult().getData();
    }

    /** Stores users/MAIL/CH1Data/name with the given fields (name, value, ...) in order. */
    private static void put(String name, Object... fields) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Fields come in name and value pairs; the LinkedHashMap keeps them in order.
        for (int i = 0; i < fields.length; i += 2) data.put((String) fields[i], fields[i + 1]);
        FirebaseFirestore.getInstance().collection("users").document(MAIL).collection("CH1Data").document(name).set(data);
    }

    @Test
    public void chooserSignsInThroughFirebase() throws Exception {
        launch();
        choose(MAIL, "https://photos.example.com/ann.png");
        // The user details go to the game as a key array and a value array, including the saved
        // country, each ending in null.
        assertEquals("[FBUserDetails([id, name, email, first_name, photo_url, country, null], [" + MAIL + ", Ann, " + MAIL
                + ", Ann, https://photos.example.com/ann.png, United States, null]), GetSignedInAccountName(" + MAIL
                + "), SignInSuccessfully(), ShowToast(Signin Success!), LoadData(), SignInCancelOrDone()]", calls().toString());
        assertEquals(MAIL, AppActivity.DBUserName);
        assertTrue((Boolean) jni("isSignedIn"));
    }

    @Test
    public void chooserClosedGivesNoUserAndAnAccountWithoutPhotoSignsIn() throws Exception {
        launch();
        // With no email the game gets only SignInCancelOrDone, and nobody is signed in.
        choose(null, null);
        assertEquals("[SignInCancelOrDone()]", calls().toString());
        assertFalse((Boolean) jni("isSignedIn"));
        choose(MAIL, null);
        // A missing photo is sent to the game as an empty string.
        assertTrue(calls().toString(), calls().get(0).endsWith("[" + MAIL + ", Ann, " + MAIL + ", Ann, , United States, null])"));
        assertTrue(called("LoadData()"));
        assertEquals(MAIL, AppActivity.DBUserName);
    }

    @Test
    public void signOutThenSilentSignInRestoresTheLastAccount() throws Exception {
        start(null);
        // Nobody has signed in yet, so silent sign-in just ends.
        jni("signInSilently");
        assertEquals("[SignInCancelOrDone()]", calls().toString());
        choose(MAIL, "https://photos.example.com/ann.png");
        AppActivity.signout();
        settle();
        assertFalse((Boolean) jni("isSignedIn"));
        // Signing out sends no SignOutSuccessfully to the game.
        assertFalse(called("SignOutSuccessfully()"));
        AndroidJNI.calls.clear();
        setOnline(false);
        jni("signInSilently");
        settle();
        // Offline, silent sign-in sends the game nothing at all.
        assertEquals("[]", calls().toString());
        setOnline(true);
        // Back online, it restores the last account and loads its data.
        jni("signInSilently");
        waitUntil(() -> called("LoadData()"));
        assertTrue(calls().toString(), calls().containsAll(Arrays.asList(
                "GetSignedInAccountName(" + MAIL + ")", "SignInSuccessfully()")));
        assertTrue((Boolean) jni("isSignedIn"));
    }

    @Test
    public void saveOneDocumentReplacesItOrGoesToTestusers() {
        start(MAIL);
        AppActivity.addDataToDocument("Truck1", new String[]{"a", "b"}, new int[]{1, 2});
        waitUntil(() -> doc("users/" + MAIL + "/CH1Data/Truck1") != null);
        // Writing Truck1 again replaces the whole document, so a and b are gone and only c is
        // left.
        AppActivity.addDataToDocument("Truck1", new String[]{"c"}, new int[]{3});
        waitUntil(() -> doc("users/" + MAIL + "/CH1Data/Truck1").containsKey("c"));
        assertEquals("{c=3}", doc("users/" + MAIL + "/CH1Data/Truck1").toString());
        // A document named TestingDocument is written under Testusers instead of users.
        AppActivity.addDataToDocument("TestingDocument", new String[]{"t"}, new int[]{4});
        waitUntil(() -> doc("Testusers/" + MAIL + "/CH1Data/TestingDocument") != null);
        assertNull(doc("users/" + MAIL + "/CH1Data/TestingDocument"));
    }

    @Test
    public void readOneDocumentOrAMissingOne() {
        start(MAIL);
        put("Truck1", "a", 1, "b", 2);
        AppActivity.readDataFromDocument(MAIL, "Truck1", new String[]{"a", "b"});
        // Values come back in the order of the requested keys.
        waitUntil(() -> called("readDataCallback(" + MAIL + ", Truck1, [a, b], [1, 2])"));
        AndroidJNI.calls.clear();
        AppActivity.readDataFromDocument(MAIL, "Truck9", new String[]{"a"});
        waitUntil(() -> called("readDataCallbackNoDocFail(Truck9)"));
        // A missing document gives a readDataCallback with empty arrays, then
        // readDataCallbackNoDocFail.
        assertEquals("[readDataCallback(" + MAIL + ", Truck9, [], []), readDataCallbackNoDocFail(Truck9)]", calls().toString());
    }

    @Test
    public void saveAllWritesLoadedTrucksAndGlobalInOneBatch() {
        start(MAIL);
        // The fake JNI supplies the trucks and the global document that the batch reads; only the
        // trucks flagged as loaded are written.
        AndroidJNI.truckDocumentNames = new String[]{"T0", "T1", "T2"};
        AndroidJNI.truckLoaded = new boolean[]{true, false, true};
        AndroidJNI.truckKeys = new String[][]{{"a"}, {"b"}, {"c"}};
        AndroidJNI.truckValues = new int[][]{{1}, {2}, {3}};
        AndroidJNI.globalDocumentName = "Global";
        AndroidJNI.globalKeys = new String[]{"coins"};
        AndroidJNI.globalValues = new int[]{50};
        AppActivity.addDataToDocumentAll(MAIL);
        waitUntil(() -> called("writeDataCallbackDone()"));
        // 8000 ms of looper time shows that nothing else follows the done callback.
        idleFor(8000);
        assertEquals("[writeDataCallbackDone()]", calls().toString());
        String at = "users/" + MAIL + "/CH1Data/";
        assertEquals("{a=1}{c=3}{coins=50}", "" + doc(at + "T0") + doc(at + "T2") + doc(at + "Global"));
        assertNull(doc(at + "T1"));
    }

    @Test
    public void readAllSendsEveryDocumentThenDone() {
        start(MAIL);
        put("Global", "UDUserName", "Ann", "UDUserEmail", MAIL, "coins", 50);
        put("T0", "a", 1);
        AppActivity.readDataFromAllDocument(MAIL);
        waitUntil(() -> calls().size() == 3);
        // The two string fields of Global are reported as 1 each and coins as 50; each document
        // gets its own callback, and one done call follows.
        assertEquals("[readDataCallback(" + MAIL + ", Global, [UDUserName, UDUserEmail, coins], [1, 1, 50]), readDataCallback("
                + MAIL + ", T0, [a], [1]), readDataAllDoneCallback()]", calls().toString());
    }

    @Test
    public void cloudSaveFailsWithoutUserOrOfflineAndReadsAnEmptyCollection() {
        start(null);
        // Without DBUserName the writes and the first read fail; after DBUserName is set, the read
        // finds an empty collection and only reports done.
        AppActivity.addDataToDocument("T0", new String[]{"a"}, new int[]{1});
        AppActivity.addDataToDocumentAll(MAIL);
        AppActivity.readDataFromAllDocument(MAIL);
        AppActivity.DBUserName = MAIL;
        AppActivity.readDataFromAllDocument(MAIL);
        settle();
        assertEquals("[writeDataCallbackFail(), readDataFailCallback(), readDataAllDoneCallback()]", calls().toString());
        AndroidJNI.calls.clear();
        // Offline, the three calls give one internet toast and the two failures.
        setOnline(false);
        AppActivity.addDataToDocument("T0", new String[]{"a"}, new int[]{1});
        AppActivity.addDataToDocumentAll(MAIL);
        AppActivity.readDataFromAllDocument(MAIL);
        settle();
        assertEquals("[ShowToast(Please check your internet connection and try again..!), writeDataCallbackFail(), "
                + "readDataFailCallback()]", calls().toString());
        // Neither round stored anything in any CH1Data collection.
        assertEquals(0, FirebaseFirestore.getInstance().collectionGroup("CH1Data").get().getResult().size());
    }
}
