package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

    public static String DBUserName;
    private static FirebaseAnalytics mFirebaseAnalytics;
    static String nameOfFile;
    public static Activity testActivity;
    FirebaseFirestore db;
    public ListenerRegistration regTeamListener = null;

    public static void LBSetTeamListner() {
        // The listener is registered only once; while regTeamListener is set, later calls do
        // nothing, so listeners never stack up.
        if (getStaticRef().regTeamListener == null) {
            new AsyncTask<String, Integer, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String ignore) {
                    try {
                        // The registration is kept in regTeamListener, and that is what makes the
                        // check above work. Snapshot callbacks arrive later through the listener,
                        // not inside this background call.
                        AppActivity.getStaticRef().regTeamListener = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(QuerySnapshot snapshots,
                                                FirebaseFirestoreException e) {
                                // A failed snapshot is skipped without calling native code; the
                                // registration itself stays in place.
                                if (e != null) {
                                    return;
                                }

                                snapshots.getDocumentChanges().size();
                                ArrayList<Map<String, Object>> GetAllTeamData = new ArrayList<>();
                                ArrayList<String> GetAllTeamID = new ArrayList<>();
                                int count = 0;
                                int TeamDataSize = 0;
                                for (DocumentChange doc : snapshots.getDocumentChanges()) {
                                    // Both ADDED and MODIFIED changes go into the update batch;
                                    // only REMOVED changes take the separate path.
                                    if (doc.getType() != DocumentChange.Type.REMOVED) {

                                        GetAllTeamData.add(doc.getDocument().getData());
                                        GetAllTeamID.add(doc.getDocument().getId());
                                        // TeamDataSize ends as the largest field count among the
                                        // non-removed changes, so every team row fits in the
                                        // arrays built below.
                                        if (doc.getDocument().getData().size() >= TeamDataSize) {
                                            TeamDataSize = doc.getDocument().getData().size();
                                        }

                                        count++;
                                    } else if (doc.getType() == DocumentChange.Type.REMOVED) {
                                        String[] RemoveDocID = new String[2];
                                        // A removal sends a fixed shape: slot 0 of RemoveDocID
                                        // holds the removed id, slot 1 stays null, and all 2x5 Key
                                        // and Value entries are null.
                                        String[][] Key = new String[2][5];
                                        String[][] Value = new String[2][5];

                                        RemoveDocID[0] = doc.getDocument().getId();

                                        // Each removed document is reported to native code right
                                        // away, one call per removal, before any batched update
                                        // for the same snapshot.
                                        AndroidJNI.LBTeamRemoveDetails(RemoveDocID, Key, Value);
                                    }

                                }

                                // The update call is made only when this snapshot held at least
                                // one non-removed change, so a snapshot of pure removals sends
                                // nothing further.
                                if (count > 0) {
                                    String[] TeamID = new String[GetAllTeamID.size()];
                                    // sized by the largest team document seen in this snapshot
                                    String[][] Key = new String[GetAllTeamID.size()][TeamDataSize];
                                    String[][] Value = new String[GetAllTeamID.size()][TeamDataSize];

                                    for (int i = 0; i < GetAllTeamID.size(); i++) {
                                        TeamID[i] = GetAllTeamID.get(i);
                                        // values() and keySet() of the same unmodified map iterate
                                        // in matching order, so index j pairs each key with its
                                        // own value.
                                        Object[] DataValues = GetAllTeamData.get(i).values().toArray();
                                        Object[] DataKeys = GetAllTeamData.get(i).keySet().toArray();
                                        for (int j = 0; j < GetAllTeamData.get(i).keySet().toArray().length; j++) {
                                            Key[i][j] = DataKeys[j].toString();
                                            Value[i][j] = DataValues[j].toString();
                                        }
                                    }

                                    AndroidJNI.LBTeamUpdateDetails(TeamID, Key, Value);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onBackgroundError(Exception e) {

                }
            }.execute();
        }
    }

    public static void LBSetBothListner() {
        LBSetUserListner();
        LBSetTeamListner();
    }

    public static void LBCopyTeamChatDoc(String OldTeamID, String NewTeamID) {

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    // One batch gathers the copy and delete for every message, so the move to the
                    // new team is written in a single commit.
                    WriteBatch batch = AppActivity.getStaticRef().db.batch();
                    AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            int j = 0;
                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                if (doc.exists()) {
                                    DocumentReference OldMsgRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").document(doc.getId());
                                    DocumentReference NewMsgRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(NewTeamID).collection("messages").document(doc.getId());
                                    // Each message keeps its document id under the new team, so a
                                    // message with the same id already under NewTeamID is
                                    // overwritten.
                                    batch.set(NewMsgRef, doc.getData());

                                    batch.delete(OldMsgRef);
                                    j += 1;
                                    // The commit runs when the counter reaches the result size,
                                    // that is, on the last message. If the old team has no
                                    // messages, nothing is committed.
                                    if (j >= task.getResult().size()) {
                                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                task.isSuccessful();
                                            }

                                        });

                                    }
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }

    public static void LBChatReadAllHeartReqest(String UserId) {

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    // collectionGroup reads every "messages" collection in the database, across
                    // all teams, in a single query.
                    AppActivity.getStaticRef().db.collectionGroup("messages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            int j = 0;
                            int k = 0;
                            ArrayList<String> UserIDJString = new ArrayList<>();
                            List<Map<String, String>> UserIDJJSON = new ArrayList<>();

                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                if (doc.exists()) {
                                    Object[] KeyValue = doc.getData().keySet().toArray();
                                    Object[] DataValue = doc.getData().values().toArray();
                                    for (int i = 0; i < DataValue.length; i++) {

                                        // A field matches when its text contains the user id
                                        // wrapped in parentheses, for example "(42)" for UserId
                                        // "42".
                                        if (DataValue[i].toString().contains("(" + UserId + ")")) {

                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put(KeyValue[i].toString(), DataValue[i].toString());
                                            UserIDJJSON.add(map);
                                            // The document id is added once for each matching
                                            // field, so a document with two matching fields
                                            // appears twice, each with its own one-entry map.
                                            UserIDJString.add(doc.getId());
                                            // k becomes the largest field count among documents
                                            // that matched. Each row's map has one entry, so only
                                            // column 0 of each row is filled.
                                            if (k <= doc.getData().size())
                                                k = doc.getData().size();
                                        }
                                    }
                                    j++;
                                    // Native code is called once, after the last document in the
                                    // result. An empty result never reaches this point, so no call
                                    // is made.
                                    if (j >= task.getResult().size()) {
                                        String[] UserID = new String[UserIDJString.toArray().length];
                                        String[][] Key = new String[UserID.length][k];
                                        String[][] Value = new String[UserID.length][k];

                                        for (int l = 0; l < UserID.length; l++) {
                                            UserID[l] = UserIDJString.get(l).toString();
                                            Object[] DataValues = UserIDJJSON.get(l).values().toArray();
                                            Object[] DataKeys = UserIDJJSON.get(l).keySet().toArray();
                                            for (int m = 0; m < UserIDJJSON.get(l).keySet().toArray().length; m++) {
                                                Key[l][m] = DataKeys[m].toString();
                                                Value[l][m] = DataValues[m].toString();

                                            }
                                        }

                                        AndroidJNI.LBChatReadAllHeartReqest(UserID, Key, Value);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {

            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }

    public static void LBGetCurrentUserData(String UsrID, boolean IsMsgSend, String MsgToSend) {

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    DocumentReference docRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(UsrID);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Map<String, Object> docData = new HashMap<>();
                                    docData = document.getData();
                                    Object[] DataValues = docData.values().toArray();
                                    Object[] DataKeys = docData.keySet().toArray();
                                    int DataValue[] = new int[DataValues.length];
                                    String ParsedCurrUserTeamKeysArray[] = new String[DataValues.length];
                                    String TeamIDFromUser = "0";
                                    for (int i = 0; i < DataValues.length; i++) {
                                        // Every field of the user document is parsed as an
                                        // integer, so each stored value must be a whole-number
                                        // string.
                                        DataValue[i] = Integer.valueOf(DataValues[i].toString());
                                        ParsedCurrUserTeamKeysArray[i] = DataKeys[i].toString();
                                        Log.d("LBGetCurrentUserData", "----Key:" + DataKeys[i] + "---Values:" + DataValue[i]);
                                        // TeamIDFromUser takes the key name, not its value. If
                                        // several keys contain "TeamID", the last one in map order
                                        // wins.
                                        if (ParsedCurrUserTeamKeysArray[i].contains("TeamID"))
                                            TeamIDFromUser = ParsedCurrUserTeamKeysArray[i];
                                    }
                                    // The default "0" has length 1, so a message is sent only when
                                    // a TeamID key was found, sending was requested, and the
                                    // message has at least two characters.
                                    if (TeamIDFromUser.length() > 2 && IsMsgSend && MsgToSend.length() > 1) {
                                        Log.d("LBGetCurrentUserData", "Msg Sent Team:" + TeamIDFromUser);
                                        String keyName[] = new String[1];
                                        String keyValue[] = new String[1];
                                        keyName[0] = UsrID;
                                        keyValue[0] = MsgToSend;
                                        // The message is passed as a one-entry pair whose key is
                                        // the sender's id.
                                        AppActivity.LBChatSendMsg(TeamIDFromUser, UsrID, keyName, keyValue);
                                    }
                                    Log.d("LBGetCurrentUserData", "DocumentSnapshot data: " + document.getData().values());

                                } else {
                                    Log.d("LBGetCurrentUserData", "No such document");
                                }
                            } else {
                                Log.d("LBGetCurrentUserData", "get failed with ", task.getException());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {

                cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();
    }

    /**
     * send the game analytics event
     *
     * @param eventName name of the event which need to be send to the game analytics
     * @param value     not used
     */
    public static void sendGameAnalyticsEvent(String eventName, int value) {
        // Analytics events are not sent at all while isAisInstalled is set.
        if (AppActivity.getStaticRef().isAisInstalled) return;
        try {
            // The checks run in order, so a name containing both "LS" and "LC" is recorded as
            // Start. Names with none of the markers are recorded as Undefined.
            if (eventName.contains("LS")) {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start,
                        eventName);
            } else if (eventName.contains("LC")) {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete,
                        eventName);
            } else if (eventName.contains("LF")) {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail,
                        eventName);
            } else {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Undefined,
                        eventName);
            }
        } catch (Exception e) {
            Log.d("Database", "sendGameAnalyticsEvent: Exception" + eventName);
            e.printStackTrace();
        }
    }

    /**
     * send a Firebase event with the given value
     *
     * @param eventName name of the event
     * @param value     sent as the "Value" parameter
     */
    public static void sendFirebaseEventStar(String eventName, int value) {
        Log.d("Database", "sendFirebaseEventStart: start");
        // Events are dropped until mFirebaseAnalytics has been set.
        if (mFirebaseAnalytics == null) return;
        try {
            Log.d("Database", "sendFirebaseEventStart: " + eventName);
            Bundle params = new Bundle();
            // The int is sent as a string parameter, for example 3 becomes "3".
            params.putString("Value", String.valueOf(value));
            mFirebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            Log.d("Database", "sendFirebaseEventStart: Exception" + eventName);
            e.printStackTrace();
        }
    }

    public static void OpenEmailComposer() {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Christmas Cooking");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            intent.putExtra(android.content.Intent.EXTRA_CC, "");
            intent.setType("*/*");
            getStaticRef().startActivity(Intent.createChooser(intent, "Sending Email"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * asks the user to install or update Google Play services when they are not available
     */
    public void checkPlayServiceUpdate() {
        // The Play services prompt is skipped when offline, since installing or updating needs a
        // connection.
        if (!isInternetConnected()) {
            return;
        }
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(testActivity);

        Log.e("PLayService", "1 = " + status);
        if (status != ConnectionResult.SUCCESS) {

            Log.e("PLayService", "2 = " + status);
            // The prompt is posted to the main looper 100 ms later, so it always runs on the UI
            // thread whatever thread called this method.
            new Handler(Looper.getMainLooper()).postDelayed(() -> googleApiAvailability.makeGooglePlayServicesAvailable(getStaticRef()),
                    100);
        }
    }

    //---------< DOWNLOADING ZIP >------------//

    /**
     * Downloading the zipped file
     *
     * @param urlString name of the zip uri string path
     * @param Number    not used
     */
    public static void downloadFilesFromURL(String urlString, int Number) {
        if (!isInternetConnected()) {
            // While offline, native code gets the cancel callback at once, so it does not wait for
            // a download that never started.
            AppActivity.getStaticRef().showInternetToast();
            AndroidJNI.downLoadCancelCallback(true);
            return;
        }
        // nameOfFile holds the most recently requested URL, even if starting the task below fails.
        nameOfFile = urlString;

        try {
            try {
                // Whichever way starting the task fails, native code receives the same cancel
                // callback.
                new DownloadFileFromURL().execute(urlString);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                AndroidJNI.downLoadCancelCallback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * unzipping the given file into the app's files directory
     *
     * @param urlString
     * @param unZipLocation
     */
    public static void unzippingFile(String urlString, String unZipLocation) {
        try {
            String unZippedPath = getStaticRef().getFilesDir().toString();

            AsyncExtractor asyncExtractor = new AsyncExtractor(urlString, unZippedPath, getStaticRef(), unZipLocation);
            asyncExtractor.setOnCompletedListner(new AsyncExtractor.OnCompleted() {
                @Override
                public void onComplete() {
                }
            });
            asyncExtractor.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloading and unzipping multiple Zipped files
     */
    public static void downloadAllFilesFromURL(String[] urlString) {
        if (!isInternetConnected()) {
            Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
            AndroidJNI.downLoadCancelCallback(true);
            AppActivity.getStaticRef().showInternetToast();
            return;
        }
        try {
            // The task is kept so isDownloadAllRunning can check its progress.
            getStaticRef().DownloadAllTask = (DownloadMultipleFileFromURL) new DownloadMultipleFileFromURL().execute(urlString);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * is the zip is currently downloaded and unzipping
     */
    private static boolean isDownloadAllRunning() {
        // The download counts as running only when a task exists and its TotalDownload is nonzero.
        return getStaticRef().DownloadAllTask != null && getStaticRef().DownloadAllTask.TotalDownload != 0;
    }

    /**
     * check the internet if connected or not
     */
    public static boolean isInternetConnected() {
        // This returns a cached flag and does not query the system;
        // isInternetConnectedBrodCastReceiver is what refreshes it.
        return AISCommon.IsInternetConnectedOrNot;
    }

    private static void isInternetConnectedBrodCastReceiver(final Context context) {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) getStaticRef().getSystemService(CONNECTIVITY_SERVICE));
            // API 23 and above use NetworkCapabilities; older versions use the deprecated
            // NetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the ConnectivityManager is unavailable, the cached flag keeps its previous
                // value.
                if (connectivityManager != null) {
                    NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    // Any active network that reports capabilities counts as connected, even if it
                    // has no working internet access.
                    AISCommon.IsInternetConnectedOrNot = !(nc == null);
                }

            } else {
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    AISCommon.IsInternetConnectedOrNot = !(activeNetworkInfo == null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------< Alert >------------//

    /**
     * Showing a suggestion alert with Ok and Cancel buttons
     *
     * @param Message message which need to be shown
     */
    public static void showAlertDialog(String Message) {
        // The dialog is built and shown on the UI thread, so this can be called from any thread.
        AppActivity.getStaticRef().runOnUiThread(() -> {
            Log.d("showAlertDialog", "showAlertDialog alert");
            AlertDialog.Builder alertDialog = null;
            try {
                alertDialog = new AlertDialog.Builder(getStaticRef());
                alertDialog.setTitle("Suggestion!");
                alertDialog.setMessage(Message);
                alertDialog.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If building the dialog threw, nothing is shown.
            if (alertDialog != null) {
                alertDialog.create().show();
            }

        });
    }

    /**
     * Writing a document of the current user to firebase
     *
     * @param DocName           - name of the document
     * @param KeyIfYouWantToAdd - name of the keys for the document
     * @param ValueToAdd        - value for the keys
     */
    public static void addDataToDocument(String DocName, String[] KeyIfYouWantToAdd, int[] ValueToAdd) {
        Log.e("Data", "Doc Name " + DocName);
        // The write is silently dropped when there is no database, no connection, or no user name.
        if (getStaticRef().db == null) return;
        if (!isInternetConnected()) return;
        if (AppActivity.DBUserName == null) return;
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String ignore) {
                try {
                    Map<String, Object> data = new HashMap<String, Object>();
                    // The keys and values are parallel arrays, so ValueToAdd must be at least as
                    // long as KeyIfYouWantToAdd. A repeated key keeps its last value.
                    for (int i = 0; i < KeyIfYouWantToAdd.length; i++) {
                        data.put(KeyIfYouWantToAdd[i], ValueToAdd[i]);
                        Log.e("Data", "Data " + KeyIfYouWantToAdd[i] + " = " + ValueToAdd[i]);
                    }
                    String checkDoc = "users";
                    // Only the exact name "TestingDocument" is routed to the "Testusers"
                    // collection; every other name goes under "users".
                    if (DocName.equals("TestingDocument"))
                        checkDoc = "Testusers";
                    // set() replaces the whole document, so any fields not in this call are
                    // removed.
                    getStaticRef().db.collection(checkDoc).
                            document(DBUserName).collection("CH1Data").
                            document(DocName)
                            .set(data)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("Database", "DocumentSnapshot successfully written!");
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w("Database", "Error writing document", e);
                                }
                            });
                    Log.d("newusers Doc", "Add Data Document===" + DocName + "==checkDoc===" + checkDoc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }

        }.execute();
    }

}
