package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import androidx.constraintlayout.widget.R;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

    public static boolean issignin;
    public static String DBUserName;

    FirebaseFirestore db;
    static boolean IsNewVersionAvailable=false;


    public static Activity testActivity;

    @SuppressLint("StaticFieldLeak")
    private static FirebaseAuth mAuth;


    /**
     * Reads one document of the signed-in user into the native side. It returns silently with no
     * callback when there is no database, no connection or no signed-in user name.
     */
    public static void readDataFromDocument(String userName, String DocName, String[] keyValue) {

        if (getStaticRef().db == null) {
            return;
        }

        if(!isInternetConnected()){
            return;
        }

        if(DBUserName==null) {
            return;
        }

        @SuppressLint("StaticFieldLeak") AsyncTask<String, Integer, String> readDataFromDocument = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // This only calls the local onCancelled after 7000 ms. It does not stop the
                    // Firestore request already issued, so a late result still reaches the
                    // callbacks.
                    new Handler(Looper.getMainLooper()).postDelayed(this::cancelAfterTimeout, 7000);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected String doInBackground(String params) {
                try {

                    DocumentReference docRef = getStaticRef().db.collection("users").document(DBUserName)
                            .collection("CH1Data").document(DocName);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                            // A failed get reports readDataFailCallback. An existing document
                            // reports its contents. A missing document reports empty arrays and
                            // then readDataCallbackNoDocFail, so the native side sees two calls
                            // for one read.
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Map<String, Object> mAll_Data = new HashMap<>();
                                    mAll_Data = document.getData();
                                    // Values and keys are taken from the same map instance with no
                                    // change in between, so index i of both arrays refers to the
                                    // same entry.
                                    Object[] temp1 = mAll_Data.values().toArray();
                                    Object[] temp2 = mAll_Data.keySet().toArray();
                                    final int[] ValueArray = new int[mAll_Data.values().toArray().length];
                                    String[] KeyArray = new String[mAll_Data.values().toArray().length];
                                    for (int i = 0; i < temp1.length; i++) {
                                        // Every field must hold an integer or an integer string. A
                                        // name or e-mail field here throws NumberFormatException
                                        // out of the listener, and the surrounding catch does not
                                        // cover it because it runs later.
                                        ValueArray[i] = Integer.valueOf(temp1[i].toString());
                                        KeyArray[i] = temp2[i].toString();
                                    }

                                    AndroidJNI.readDataCallback(DBUserName,DocName,KeyArray, ValueArray);
                                    Log.d("Database", "DocumentSnapshot data: " + document.getData().values());
                                } else {
                                    int[] ValueArray = {};
                                    String[] KeyArray = {};
                                    AndroidJNI.readDataCallback(DBUserName,DocName,KeyArray, ValueArray);
                                    AndroidJNI.readDataCallbackNoDocFail(DocName);
                                    Log.d("Database", "No such document");
                                }
                            } else {
                                AndroidJNI.readDataFailCallback();
                                Log.d("Database", "get failed with ", task.getException());
                            }
                        }
                    });


                } catch (Exception e) {
                    AndroidJNI.readDataFailCallback();
                    e.printStackTrace();
                }

                return null;

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }
        };

        readDataFromDocument.execute();

    }

    public static boolean IsDataReadWriteDone = false;
    private static Runnable DataRunnable;
    private static Handler DataHandler;
    /**
     * Writes one document per truck that checkTruckLoadedOnce reports, plus the global document,
     * in a single batch. The native side gets exactly one of writeDataCallbackDone or
     * writeDataCallbackFail per outcome, unless the timeout below also fires.
     */
    public static void addDataToDocumentAll(String user) {

        Log.d("Database", " addDataToDocumentAll "+user);

        // This is reset before the early returns, so a previous write's completion cannot suppress
        // the timeout of this one.
        IsDataReadWriteDone = false;

        if(!isInternetConnected()){
            getStaticRef().showInternetToast();
            AndroidJNI.writeDataCallbackFail();
            return;
        }

        if(DBUserName==null) {
            AndroidJNI.writeDataCallbackFail();
            return;
        }

        @SuppressLint("StaticFieldLeak") final AsyncTask<String, Integer, String> addDataToDocumentAll = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @SuppressLint("CommitPrefEdits")
            @Override
            protected String doInBackground(String params) {

                try {

                    WriteBatch batch = getStaticRef().db.batch();

                    // getTotalTrucksNum is re-read on every loop pass, so the count must stay
                    // steady while the batch is built.
                    for(int i=0; i< AndroidJNI.getTotalTrucksNum(); i++){
                        if( AndroidJNI.checkTruckLoadedOnce(i)) {
                            DocumentReference docRef;
                            String DocName;
                            DocName =  AndroidJNI.getTruckDocumentName(i);
                            docRef = getStaticRef().db.collection("users").document(AppActivity.DBUserName).collection("CH1Data").document(DocName);
                            String[] KeyName = AndroidJNI.getKeyName(i);
                            int[] KeyNameVal =  AndroidJNI.getKeyValue(i);
                            Map<String, Object> user = new HashMap<>();
                            // KeyName and KeyNameVal must be the same length. A shorter value
                            // array throws, and the catch below turns that into a failure
                            // callback.
                            for (int keyIndex = 0; keyIndex < KeyName.length; keyIndex++)
                                user.put(KeyName[keyIndex], KeyNameVal[keyIndex]);

                            // set replaces the whole document, so keys left out of KeyName are
                            // removed from the stored document.
                            batch.set(docRef, user);
                        }

                    }

                    String DocName;
                    DocumentReference docRef;
                    DocName =  AndroidJNI.getGlobalDocumentName();
                    docRef = getStaticRef().db.collection("users").document(AppActivity.DBUserName).collection("CH1Data").document(DocName);
                    String[] KeyName = AndroidJNI.getGlobalKeyName();
                    int[] KeyNameVal =  AndroidJNI.getGlobalKeyValue();
                    Map<String, Object> user = new HashMap<>();
                    for (int keyIndex = 0; keyIndex < KeyName.length; keyIndex++) {
                        user.put(KeyName[keyIndex], KeyNameVal[keyIndex]);
                    }

                    batch.set(docRef, user);


                    // The runnable is shared across calls. If the commit has not finished after
                    // 7000 ms, it reports Done rather than Fail, so the game can carry on offline.
                    if(DataRunnable==null) {
                        DataRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!IsDataReadWriteDone) {
                                    AndroidJNI.writeDataCallbackDone();
                                }
                            }
                        };
                    }
                    // DataHandler is never assigned in this class. While it stays null, no timeout
                    // is posted.
                    if(DataHandler!=null)
                        DataHandler.postDelayed(DataRunnable, 7000);


                    batch.commit().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.d("Database", " addDataToDocumentAll Done");
                            // The flag is set before the callback so a pending timeout runnable
                            // skips its own Done report.
                            IsDataReadWriteDone = true;
                            AndroidJNI.writeDataCallbackDone();
                        } else {
                            Log.d("Database", " addDataToDocumentAll Fail 3");
                            IsDataReadWriteDone = true;
                            AndroidJNI.writeDataCallbackFail();
                        }
                        // DataHandler is used here without a null check. This line throws inside
                        // the listener if DataHandler is still null.
                        DataHandler.removeCallbacks(DataRunnable);
                    });

                } catch (Exception e) {
                    Log.d("Database", " addDataToDocumentAll Fail 4");
                    IsDataReadWriteDone = true;
                    AndroidJNI.writeDataCallbackFail();
                    e.printStackTrace();
                    this.onCancelled();
                }
                return null;

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }
        };

        addDataToDocumentAll.execute();

    }

    /**
     * Reads every document under the user's CH1Data collection. Each document goes to
     * readDataCallback, and readDataAllDoneCallback is raised once after the last counted
     * document, or once when there are none.
     */
    public static void readDataFromAllDocument(String user) {

        Log.d("Database", " readDataFromAllDocument "+user);

        if(!isInternetConnected()){
            AndroidJNI.readDataFailCallback();
            return;
        }
        if(DBUserName==null) {
            AndroidJNI.readDataFailCallback();
            return;
        }

        // Here onCancelled reports readDataFailCallback. The catch in doInBackground therefore
        // produces a failure callback through it.
        @SuppressLint("StaticFieldLeak") final AsyncTask<String, Integer, String> readDataFromDocument = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @SuppressLint("CommitPrefEdits")
            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected String doInBackground(String params) {


                try {
                    Log.d("Database", "readDataFromDocument UserName : "+ DBUserName);
                    CollectionReference docRef = getStaticRef().db.collection("users").document(DBUserName).collection("CH1Data");
                    Log.d("Database", "readDataFromDocument Path : "+ docRef.getPath());
                    docRef.get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if(task.getResult() != null) {
                                Log.d("Database", "task.getResult() Size: "+ task.getResult().size());
                                int count =0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Log.d("Database", document.getId() + " => " + document.getData());
                                    if (document.exists()) {
                                        String DocName = "";
                                        Map<String, Object> mAll_Data;
                                        mAll_Data = document.getData();
                                        Object[] temp1 = mAll_Data.values().toArray();
                                        Object[] temp2 = mAll_Data.keySet().toArray();
                                        int[] ValueArray = new int[mAll_Data.values().toArray().length];
                                        String[] KeyArray = new String[mAll_Data.values().toArray().length];
                                        DocName= document.getId();
                                        for (int i = 0; i < mAll_Data.keySet().toArray().length; i++) {
                                            KeyArray[i] = temp2[i].toString();
                                            // user name and e-mail entries are not numeric
                                            if(temp2[i].toString().equals("UDUserName") || temp2[i].toString().equals("UDUserEmail"))
                                                ValueArray[i] = 1;
                                            else
                                                ValueArray[i] = Integer.valueOf(temp1[i].toString());
                                        }

                                        // The all-done callback is raised before this document's
                                        // readDataCallback. With 3 documents, the done call for
                                        // count 3 comes before the third document's data, so the
                                        // native side must not finalise on done alone.
                                        count++;
                                        if(count >= task.getResult().size()){
                                            Log.d("Database", "count: "+ count);
                                            AndroidJNI.readDataAllDoneCallback();
                                        }

                                        AndroidJNI.readDataCallback(DBUserName,DocName, KeyArray, ValueArray);

                                    }
                                }

                                Log.d("Database", "readAllDataDone: Done");
                                // An empty collection leaves count at 0. This is the only place
                                // done is reported in that case.
                                if(count<=0)
                                    AndroidJNI.readDataAllDoneCallback();
                            }else{
                                AndroidJNI.readDataFailCallback();
                            }
                        } else {
                            AndroidJNI.readDataFailCallback();
                            Log.d("Database", "Error getting documents: ", task.getException());
                        }
                    });


                } catch (Exception e) {
                    Log.d("Database", "get failed ");
                    this.onCancelled();
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                Log.d("Database", "onCancelled ");
                AndroidJNI.readDataFailCallback();
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("Database", "readDataFromDocument cancelAfterTimeout ");
                onCancelled();
            }
        };

        readDataFromDocument.execute();

    }

  /**
   * This returns only the cached flag. Nothing in this class sets it to true.
   */
  public static boolean CheckInstalledAppVersion(){
        return IsNewVersionAvailable;
  }


    static AppUpdateManager appUpdateManager = null;
    public static boolean isIronSourceRewardInit = false;
    public static boolean isIronSourceFullAdInit = false;


    @Override
    protected void onPause() {
        super.onPause();
        // IronSource lifecycle calls are made only after one of its ad types has been initialised.
        if(isIronSourceRewardInit || isIronSourceFullAdInit)
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isIronSourceRewardInit || isIronSourceFullAdInit)
            IronSource.onResume(this);

        // This runs on every resume so an immediate update started earlier can be resumed. It
        // needs an update manager, a connection and an API level above 20.
        if(appUpdateManager!=null && isInternetConnected() && Build.VERSION.SDK_INT>20) {
            try {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                // Only an update already in progress is resumed here. A newly
                                // available update is not started from this path.
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    try {
                                        // If an in-app update is already running, resume the update.
                                        appUpdateManager.startUpdateFlowForResult(
                                                appUpdateInfo,
                                                AppUpdateType.IMMEDIATE,
                                                testActivity,
                                                1101);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver receiver;

    @Override
    protected void onDestroy() {

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public static void GoogleSignInSetup() {

        if(!isInternetConnected()){
            return;
        }

        try {
            // The client and FirebaseAuth are created once. Later calls keep the first
            // configuration.
            if (getStaticRef().mGoogleSignInClient == null) {
                // Configure Google Sign In
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(testActivity.getString(R.style.Base_TextAppearance_AppCompat_Widget_PopupMenu_Small))
                        .requestEmail()
                        .requestScopes(new Scope("email"))
                        .build();

                getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);

                // Initialize Firebase Auth
                mAuth = FirebaseAuth.getInstance();
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    static GoogleSignInAccount signedInAccount;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * This sends profile details to the native side, then exchanges the Google ID token for a
     * Firebase sign-in. Every Firebase outcome ends in SignInCancelOrDone.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // acct is dereferenced here, before the null check below, so a null account throws at this
        // point and never reaches the catch.
        Log.d("Database", "firebaseAuthWithGoogle:" + acct.getId());

        if(!isInternetConnected()){
            return;
        }

        try {
            if (acct != null) {

                // Arrays have 7 slots but only 0 to 5 are filled. Slot 6 stays null, and every
                // slot stays null if the block throws.
                String[] keys = new String[7];
                String[] values = new String[7];
                try {
                    String userRegion = testActivity.getSharedPreferences("UCountry",0).getString("userCountry","temp");
                    // A missing saved country falls back to "India".
                    if(userRegion != null && Objects.equals(userRegion, "temp")){
                        userRegion = "India";
                    }

                    Log.d("Facebook Login", "Facebook Login JSONObject===> 2 ");
                    keys[0] = "id";
                    keys[1] = "name";
                    keys[2] = "email";
                    keys[3] = "first_name";
                    keys[4] = "photo_url";
                    keys[5] = "country";
                    values[0] = acct.getEmail();
                    values[1] = acct.getDisplayName();
                    values[2] = acct.getEmail();
                    values[3] = acct.getDisplayName();
                    // getPhotoUrl can be null for accounts with no photo. The resulting exception
                    // leaves values partly filled, and they are still sent.
                    values[4] = acct.getPhotoUrl().toString();
                    values[5] = userRegion;

                    Log.d("Facebook Login", "Facebook Login JSONObject===> 3");
                } catch (Exception e) {
                    Log.d("Facebook Login", "Facebook Login JSONObject===> 4 ");
                    e.printStackTrace();
                }

                AndroidJNI.FBUserDetails(keys, values);
                Log.d("Facebook Login", "Facebook Login JSONObject===> 5 ");
            }
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            if (mAuth!=null) {
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(testActivity, task -> {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d("Database", "signInWithCredential:success");
                                AndroidJNI.ShowToast("Signin Success!");
                                FirebaseUser user1 = mAuth.getCurrentUser();
                                if (user1 != null) {
                                    // The database user name is the Firebase e-mail. All Firestore
                                    // paths above depend on it, and the read and write methods
                                    // stay inert until it is set.
                                    DBUserName = user1.getEmail();
                                    Log.e("DBUserName", "DBUserName====" + DBUserName);
                                    AndroidJNI.LoadData();
                                } else {
                                    Log.w("Database", "signInWithCredential:failure", task.getException());
                                }
                                AndroidJNI.SignInCancelOrDone();
                            } else {
                                Log.w("Database", "signInWithCredential:failure", task.getException());
                                AndroidJNI.SignInCancelOrDone();
                            }

                        });
            }
            else {
                AndroidJNI.SignInCancelOrDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.SignInCancelOrDone();
        }
    }

    private static void signIn() {
        if(!isInternetConnected()) {
            Log.e("SignIn","signIn1");
            getStaticRef().showInternetToast();
            return;
        }
        Log.e("SignIn","signIn2");
        try {
            // The Google sign-in flow is started through GoggleSignInAsync instead of directly.
            new GoggleSignInAsync().execute();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void signOut() {
        try {
            if (mAuth != null)
                mAuth.signOut();


            if (mGoogleSignInClient != null)
                mGoogleSignInClient.signOut().addOnCompleteListener(getStaticRef(), task -> {
                    AndroidJNI.SignOutSuccessfully();
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void revokeAccess() {
        try {
            if (mAuth != null)
                mAuth.signOut();


            if (mGoogleSignInClient != null)
                mGoogleSignInClient.revokeAccess()
                        .addOnCompleteListener(testActivity, task -> {
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed in means a Firebase user is present, not merely a Google account.
     */
    private static boolean isSignedIn() {
        return (mAuth != null && mAuth.getCurrentUser() != null);
    }

    private static void signInSilently() {

        if(!isInternetConnected()) {
            return;
        }

        // This reuses the last Google account without UI. SignInSuccessfully is reported as soon
        // as an account exists, before the Firebase sign-in finishes.
        signedInAccount = GoogleSignIn.getLastSignedInAccount(testActivity);

        if (signedInAccount != null) {
            String accountDisplayName = signedInAccount.getEmail();
            Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
            if(accountDisplayName!=null)
                AndroidJNI.GetSignedInAccountName(accountDisplayName);

            if (signedInAccount != null)
                getStaticRef().firebaseAuthWithGoogle(signedInAccount);

            AndroidJNI.SignInSuccessfully();
            issignin = true;
        } else {
            AndroidJNI.SignInCancelOrDone();
        }
    }

    private static void startSignInIntent() {

        // This does nothing when already signed into Firebase or when offline, and gives no
        // callback in either case.
        if(isSignedIn() || !isInternetConnected()){
            return;
        }

        try {
            // start the asynchronous sign in flow
            GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
            GoogleSignInClient gscClient = GoogleSignIn.getClient(getStaticRef(), signInOptions);
            Intent intent = gscClient.getSignInIntent();
            // Request code 9001 must match the branch in onActivityResult.
            getStaticRef().startActivityForResult(intent, 9001);
        } catch (Exception e) {


            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 9001) {
            try {

                com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                    String accountDisplayName = account.getEmail();
                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                    if(accountDisplayName!=null)
                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                }
                // This is reported even when the account is null, as long as getResult did not
                // throw.
                AndroidJNI.SignInSuccessfully();
            } catch (ApiException e) {
                AndroidJNI.SignInCancelOrDone();
                // The ApiException status code indicates the detailed failure reason.
                Log.w("Database", "Google sign in failed", e);
            }
        }
        else if(requestCode == 9004){
            try{

                Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    public static void signin(){
        signIn();
    }

    public static void signout(){
        // This requires the activity instance returned by getStaticRef. SignOutSuccessfully fires
        // only if a Google client exists.
        AppActivity activity = getStaticRef();
        activity.signOut();

        Log.e("sign out:"," ");
    }

}
