package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import androidx.constraintlayout.widget.R;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Android activity that hosts Cocos2d-x and bridges Java services to the
 * native engine via JNI.
 */
public class AppActivity extends Cocos2dxActivity
                         implements PurchasesUpdatedListener, InterstitialListener {
    static String filename;
    static String LiveURL = "https://content.example/downloads/";
    /**
     * This holds a static reference to an Activity, which keeps it alive across instances.
     * readUserCountry reads preferences and resources through it, so it must be set before that
     * task finishes.
     */
    @SuppressLint("StaticFieldLeak")
    static public Activity testActivity = null;
    private static FirebaseAuth mAuth;
    static String LocalURL = "https://content.example/downloads/";
    static Task<ReviewInfo> request = null;

    private boolean isAisInstalled = false;

    private GoogleSignInClient mGoogleSignInClient;

    private static class GoggleSignInAsync extends AsyncTask< Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Integer[] params) {
            // The FirebaseAuth instance is shared across all calls and fetched lazily on the first
            // sign-in attempt.
            if (mAuth == null) {
                mAuth = FirebaseAuth.getInstance();
            }
            // Sign-in is launched only when a client already exists. Otherwise the native side is
            // told the attempt ended, and a client is built so a later call can succeed. Both
            // paths report through SignInCancelOrDone.
            if (AppActivity.getStaticRef().mGoogleSignInClient != null) {
                try {
                    Intent signInIntent = AppActivity.getStaticRef().mGoogleSignInClient.getSignInIntent();
                    // 9001 is the request code the activity result for sign-in arrives with.
                    AppActivity.getStaticRef().startActivityForResult(signInIntent,9001);
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidJNI.SignInCancelOrDone();
                }
            } else {
                AndroidJNI.SignInCancelOrDone();
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getStaticRef().getString(R.style.Base_TextAppearance_AppCompat_Widget_PopupMenu_Small))
                            .requestEmail()
                            .requestScopes(new Scope("email"))
                            .build();
                    AppActivity.getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }


            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        private void cancelAfterTimeout() {
            this.onCancelled();
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }

    private static class GoggleSignInSetupAsync extends AsyncTask< Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            try {
                // Cancel if there is no result after 10 seconds
                new Handler(Looper.getMainLooper()).postDelayed(
                        this::cancelAfterTimeout, 10000);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Integer[] params) {
            try {
                // Any failure during setup is only logged, so the task always completes with a
                // null result.
                GoogleSignInSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        private void cancelAfterTimeout() {
            this.onCancelled();
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }
    }

    private static class DownloadMultipleFileFromURL extends AsyncTask <String[], String, String> {

        /**
         * These counters belong to one batch. Each task instance is used for a single run, and the
         * counters are read on the progress callback while the loop updates them.
         */
        int TotalDownload = 0;
        int RunningDownload = 0;
        String saveLocation;
        int progressTotal = 0;
        int progressSent = 0;

        @Override
        protected String doInBackground(String[] filenames) {

            File directory = new File(getStaticRef().getFilesDir(), "");
            TotalDownload = filenames.length;
            Log.d("File Download", "File Download Step4.0.1");
            int progress = 0;
            HttpURLConnection urlConnection = null;
            InputStream input = null;
            OutputStream output = null;

            try {
                for (String filename : filenames) {
                    // Create URL
                    URL url = new URL(LiveURL + filename);
                    AppActivity.filename = filename;
                    saveLocation = directory.getAbsolutePath() + File.separator + filename;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    //create connection
                    urlConnection.connect();
                    int totalBytes = urlConnection.getContentLength();
                    //get length of content bytes total
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);
                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        //if connection response is NOT ok, stop all downloads
                        Log.d("File Download", "File Download Step4.0.4");
                        // A non-200 response on any file stops the whole batch. Files already
                        // written stay on disk, and the finally block still runs.
                        onCancelled();
                        return null;
                    } else {
                        RunningDownload++;
                        //connection response is ok
                        input = urlConnection.getInputStream();
                        output = new FileOutputStream(saveLocation);

                        byte data[] = new byte[10240];
                        long bytesSoFar = 0;

                        int count;
                        //while there is more to download
                        while ((count = input.read(data)) != -1) {
                            bytesSoFar += count;
                            //calculate percentage of total download
                            progress = (int) ((bytesSoFar * 100) / totalBytes);
                            //update download bar ui
                            publishProgress("" + progress);
                            //write current output
                            output.write(data, 0, count);
                        }
                        Log.d("File Download", "File Download Step4.0.5");
                        // Each archive is unpacked before its stream is closed and before the next
                        // file starts. The URL and save path both use the same filename, and
                        // AppActivity.filename is overwritten on every pass.
                        unzippingFile(saveLocation, filename);
                        output.close();
                        if (input != null)
                            input.close();
                        if (urlConnection != null)
                            urlConnection.disconnect();

                        Log.d("File Download", "File Download Step4.0.6");
                    }
                }
            } catch (Exception e) {
                //on cancelled when downloading fails for some reason
                Log.d("File Download", "File Download Step4.0.66");
                e.printStackTrace();
                this.onCancelled();
            } finally {
                Log.d("File Download", "File Download Step4.0.7");
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    this.onCancelled();
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
                // This check runs even after a normal finish. Progress tracks only the last file
                // read, so a completed loop with progress at 100 and a live connection is the only
                // path that skips this cancel. An empty filenames array leaves progress at 0 and
                // cancels.
                if (!isInternetConnected() || progress < 100) {
                    if (!this.isCancelled()) {
                        this.onCancelled();
                    }

                }
            }
            return null;

        }

        @Override
        protected void onProgress(String progress_string) {
            super.onProgress(progress_string);
            //update download bar ui based on total file divided by what is in progress
            progressTotal = (RunningDownload * Integer.parseInt(progress_string)) / TotalDownload;


            // Only an increase is forwarded to the native side. When a new file starts and the
            // value drops back, the bar holds still until it passes its previous maximum.
            if (progressSent < progressTotal) {
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage("" + progressSent);
            }
        }

        @Override
        protected void onCancelled() {
            // cancel() comes first so isCancelled() is true afterwards. The finally blocks check
            // that flag to avoid firing a second cancel callback and toast for the same failure.
            this.cancel();
            super.onCancelled();
            AndroidJNI.downLoadCancelCallback(true);
            AndroidJNI.ShowToast("Please Check Your Internet Connection And Start Downloading again!");
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }

        protected void onPostExecute(String t) {
            try {
                // TotalDownload is reset before the native finish callback. onProgress divides by
                // it, so any progress update arriving after this would divide by zero.
                Log.d("File Download", "onPostExecute");

                TotalDownload = 0;
                AndroidJNI.DownloadFinishCallback();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * The save path is kept on the task so onPostExecute can unzip the same file that
         * doInBackground wrote.
         */
        String saveLocation;

        protected void onProgress(String s) {

            AndroidJNI.getDownloadPercentage(s);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("File Download Step4.0", "File Download Step4.0");

        }

        @Override
        protected void onCancelled() {
            this.cancel();
            super.onCancelled();
            Log.e("File Download cancel", "File Download cancel");
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onBackgroundError(Exception e) {

        }

        protected String doInBackground(String f_url) {
            Log.e("File Download Step4.1", "File Download Step4.1");
            int progress = 0;
            filename = f_url;
            File directory = new File(getStaticRef().getFilesDir(), "");
            // The files directory is created if absent before the output stream is opened inside
            // it.
            directory.mkdirs();
            saveLocation = directory.getAbsolutePath() + File.separator + filename;
            Log.e("File Download", "PATH : " + saveLocation);

            HttpURLConnection urlConnection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                String URLVersion = LiveURL;

                // The host is LocalURL rather than LiveURL only when isAisInstalled is set on the
                // activity.
                if (getStaticRef().isAisInstalled) {
                    URLVersion = LocalURL;
                }
                URL url = new URL(URLVersion + filename);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                int totalBytes = urlConnection.getContentLength();
                // Unlike the batch download, a bad response here does not return. Execution falls
                // through to the finally block, which finds progress below 100 and isCancelled()
                // already true.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    onCancelled();
                } else {
                    input = urlConnection.getInputStream();
                    output = new FileOutputStream(saveLocation);

                    byte data[] = new byte[10240];
                    long bytesSoFar = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        bytesSoFar += count;
                        progress = (int) ((bytesSoFar * 100) / totalBytes);
                        publishProgress("" + progress);
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.onCancelled();
            } finally {
                Log.e("File Download finally", "File Download Step3--- " + progress);
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.onCancelled();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (!isInternetConnected() || progress < 100) {
                    if (!this.isCancelled()) {
                        this.onCancelled();
                    }

                }
            }
            return null;
        }

        protected void onPostExecute(String t) {
            try {
                // Unzipping is attempted even after a cancelled or failed download. Any exception
                // it throws is logged and ignored.
                unzippingFile(saveLocation, filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static class readUserCountry extends AsyncTask<Void, JSONObject, JSONObject> {

        @Override
        protected void onBackgroundError(Exception e) {

        }

        @Override
        protected JSONObject doInBackground(Void voids) {
            String urlString = "http://ip-api.com/json"; // URL to call

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(urlString).build();
            JSONObject jo = null;
            try {
                Response response = client.newCall(request).execute();
                jo = new JSONObject(response.body().string());


            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return jo;
        }

        protected void onPostExecute(JSONObject json) {
            try {
                Log.e("loadCommonData", "loadCommonData readUserCountry onPostExecute");
                SharedPreferences sharedPreferences2 =
                        testActivity.getSharedPreferences("UCountry", Context.MODE_PRIVATE);
                String userCountry = sharedPreferences2.getString("userCountry", "temp");
                // A country is stored only once. "temp" marks an unset value, so any earlier
                // lookup result is kept and the network reply is ignored.
                if(userCountry != null && userCountry.equals("temp")) {

                    // The lookup service's "country" field is stored only when present and
                    // non-null. A failed request returns null json, which leads to the locale
                    // fallback below.
                    if (json != null && json.length() > 0 && json.has("country") && !json.isNull("country")) {
                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                        editor.putString("userCountry", json.getString("country"));
                        editor.apply();
                    } else {
                        // Fall back to the device locale's country
                        String countryCodeValue = testActivity.getResources().getConfiguration().locale.getCountry();
                        // The ISO codes are scanned for one that matches the device locale's
                        // country. The stored value is that locale's display country name. If the
                        // device reports no country, nothing matches and the preference stays
                        // "temp".
                        for (String countryCode : Locale.getISOCountries()) {
                            Locale locale = new Locale("en_UK", countryCode);
                            if(countryCodeValue.equals(locale.getCountry())) {
                                SharedPreferences.Editor editor = sharedPreferences2.edit();
                                editor.putString("userCountry", locale.getDisplayCountry());
                                editor.apply();
                                break;
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }


}
