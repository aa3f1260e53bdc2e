package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.util.List;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

	static ReviewManager manager;
	static ReviewInfo reviewInfo;
	static Task<ReviewInfo> request;

	static String ADMOB_REWARDVIDEO_ID;
	static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;
	public static boolean isOnlyIronSource = false;

	private static long PrevAdsDisplayTime = 0;

	private static boolean isRewardLoaded = false;
	private static boolean isInterstitialLoaded = false;
	public static Activity testActivity;
	public boolean ISDeviceTouchEnable=true;
	public boolean isRewardVideoLoading=false;
	boolean isToastDisplayed = false;
	int adsInterstitialFailCounter = 0;
	private InterstitialAd interstitialAd;
	private RewardedAd rewardedAd;
	private RewardedInterstitialAd mRewardInterstitialAd;
	boolean isRewardInterstitialLoading = false;
	int AdLoadFailCount = 0;
	int AdLoadDelay = 1;

	public static void showInterstitialAd() {
		// Store value "7" disables all interstitials. checkAd is also consulted first, and
		// returning true skips the ad.
		if (checkAd() || AISCommon.MyStore.equals("7")) {
			return;
		}

		AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 1000 * 60 * 15; //900000 -- 15 min
		long CurrentTime = getCurrentSecond();

		try {
			// Interstitials are throttled to one per interval since the last shown one.
			// PrevAdsDisplayTime starts at 0, so the first call passes whenever the clock value
			// already exceeds the interval.
			if ((CurrentTime - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getStaticRef().interstitialAd != null) {
			try {
				// The timestamp is recorded before the UI-thread show runs, so a show that later
				// fails still starts the full throttle interval.
				PrevAdsDisplayTime = CurrentTime;
				AndroidJNI.isIntertialAdReadyToDisplay(true);
				getStaticRef().showInterstitialAdd();
			} catch (Exception e) {
				Log.d("Database", "showInterstitialAd Exception");
				e.printStackTrace();
			}
		} else {
			Log.d("Database", "interstitialAd Null");
			// When no AdMob interstitial is held, the call falls through to the IronSource
			// interstitial.
			showISInterstitialAd();
		}
	}

	private void showInterstitialAdd() {
		runOnUiThread(() -> {
			try {
				// The failure counter is reset each time a show is attempted.
				adsInterstitialFailCounter = 0;
				interstitialAd.show(testActivity);
			} catch (Exception e) {
				Log.d("Database", "showInterstitialAdd Exception");
			}
		});

	}


	private void setupGoogleVideoAd() {
		Log.d("Database", "loadRewardedVideoAd Call");
		loadRewardedVideoAd();
	}

	public static void loadRewardedAdWhenNeeded() {
		getStaticRef().loadRewardedVideoAd();
	}

	public void loadRewardedVideoAd() {
		if (isInternetConnected() && AISCommon.enableRewardVideo) {
			// A loaded ad blocks a new load. isRewardLoaded is cleared when the ad is shown, fails
			// to show, or is dismissed.
			if (isRewardLoaded) {
				return;
			}
			if ((rewardedAd == null) && (ADMOB_REWARDVIDEO_ID != null) && !isRewardVideoLoading) {
				Log.d("Database", "loadRewardedVideoAd Called");
				try {
					// Both flags are set before the load is posted to the UI thread. This stops a
					// second caller from starting a parallel load in the gap before the callback
					// arrives.
					isRewardVideoLoading = true;
					isRewardLoaded = false;
					runOnUiThread(() -> {
						AdRequest adRequestBack = new AdRequest.Builder().build();
						RewardedAd.load(testActivity, ADMOB_REWARDVIDEO_ID, adRequestBack,
								new RewardedAdLoadCallback() {

									@Override
									public void onAdFailedToLoad(LoadAdError loadAdError) {
										Log.d("Database", loadAdError.getMessage());
										rewardedAd = null;
										isRewardLoaded = false;
										isRewardVideoLoading = false;
										// AdmobFailedcounter persists across launches. It counts
										// consecutive failures and is reset to 0 on the next
										// successful load.
										Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter",
												Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", 0)+1);
										Cocos2dxHelper.commitAll();

									}

									@Override public void onAdLoaded(@NonNull RewardedAd item) {

									rewardedAd = item;
										Log.d("Database", "Video onAdLoaded");

										isRewardLoaded = true;
									isRewardVideoLoading = false;
										Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter",0);
										Cocos2dxHelper.commitAll();

										rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
										@Override public void onAdShowedFullScreenContent() {
												Log.d("Database", "onAdShowedFullScreenContent");
											isRewardLoaded = false;
										}

										@Override public void onAdFailedToShowFullScreenContent(AdError adError) {
												Log.d("Database", "onAdFailedToShowFullScreenContent");
											rewardedAd = null;
											isRewardLoaded = false;
										}

										@Override public void onAdDismissedFullScreenContent() {
											rewardedAd = null;
												isRewardLoaded = false;
											Log.d("Database", "onAdDismissedFullScreenContent");
												// A new reward ad is requested as soon as the
												// current one closes, so one is usually ready for
												// the next call.
												loadRewardedVideoAd();
										}
									});

									}
								});
					});
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
					Log.d("Database", "loadRewardedVideoAd Called Exception");
				}
			} else {
				Log.d("Database", "isRewardVideoLoading running");
			}

		}
	}

	public static void showVideoAd() {
		getStaticRef().showVideoAdd();
	}

	private void showVideoAdd() {
		if (!AISCommon.enableRewardVideo || !AISCommon.IsInternetConnectedOrNot) {
			showAdToast();
			return;
		}
		// Store value "7" suppresses reward videos, but only after the toast check above has
		// already run.
		if (AISCommon.MyStore.equals("7")) {
			return;
		}
		if (rewardedAd == null) {
			Log.d("TAG", "The rewarded ad wasn't ready yet.");
			// This condition reduces to "not loading and isOnlyIronSource". While an AdMob load is
			// in flight, the else branch runs, and loadRewardedVideoAd returns early because
			// isRewardVideoLoading is set.
			if (!isRewardVideoLoading && (isRewardVideoLoading || isOnlyIronSource)) {
				if (!IronSource.isRewardedVideoAvailable()) {
					setupISVideoAd();
				} else {
					showISVideoAd();
				}
			} else {
				showAdToast();
				loadRewardedVideoAd();
			}
			return;
		}

		try {
			runOnUiThread(() -> {
				try {
					rewardedAd.show(testActivity, item -> {
						Log.d("TAG", "The user earned the reward.");
						int rewardAmount = item.getAmount();
						String rewardType = item.getType();
						// The reward is passed to native code only from the earned-reward
						// callback. Closing the ad early never reaches this point.
						isRewardLoaded = false;
						isRewardVideoLoading = false;

						AndroidJNI.getReward(item.getAmount());
					});
				}
				catch (Exception e) {
					Log.d("Check -", "Exception");
					e.printStackTrace();
				} finally {
					Log.d("Check -", "Finally");
				}
			});
		} catch (Exception | OutOfMemoryError error) {
			// This catch handles only failures thrown while posting to the UI thread. Exceptions
			// thrown inside the posted block are caught there and do not call videoFailCallback.
			AndroidJNI.videoFailCallback();
			loadRewardedVideoAd();
			showAdToast();
			error.printStackTrace();
		}
	}

	public static boolean isRewardVideoAvailable() {
		return isRewardLoaded;
	}

	public static boolean isRewardVideoLoading() {
		return getStaticRef().isRewardVideoLoading;
	}




	private void setupRewardInterstitialAd() {
		Log.d("Database", "loadRewardInterstitial Call");
		loadRewardInterstitialAd();
	}

	public void loadRewardInterstitialAd() {
		Log.e("RewardInterstitial", "Setup");
		// Guards against overlapping loads. The flag is cleared in every load and show callback
		// before any reload can start.
		if (mRewardInterstitialAd == null && (ADMOB_REWARDVIDEO_INTERSTITIAL_ID != null) && !isRewardInterstitialLoading) {
			isRewardInterstitialLoading = true;
			runOnUiThread(() -> {
				try {
					AdRequest adRequest = new AdRequest.Builder().build();
					RewardedInterstitialAd.load(testActivity, ADMOB_REWARDVIDEO_INTERSTITIAL_ID, adRequest,
							new RewardedInterstitialAdLoadCallback() {
								@Override public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
									isRewardInterstitialLoading = false;
									isInterstitialLoaded = true;
									Log.e("RewardInterstitial", "onAdLoaded");
									mRewardInterstitialAd = ad;
									AdLoadFailCount = 0;
									AdLoadDelay = 1;

									mRewardInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
										@Override public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
											isRewardInterstitialLoading = false;
											isInterstitialLoaded = false;
											Log.i("RewardInterstitial", "onAdFailedToShowFullScreenContent");
											mRewardInterstitialAd = null;
										}

										@Override public void onAdShowedFullScreenContent() {
											isInterstitialLoaded = false;
											Log.i("RewardInterstitial", "onAdShowedFullScreenContent");
										}

										@Override public void onAdDismissedFullScreenContent() {
											isRewardInterstitialLoading = false;
											isInterstitialLoaded = false;
											Log.i("RewardInterstitial", "onAdDismissedFullScreenContent");
											mRewardInterstitialAd = null;
											// The same reload-after-dismiss pattern applies here.
											// A failed show only clears the ad and does not reload
											// it.
											loadRewardInterstitialAd();
										}
									});
								}

								@Override public void onAdFailedToLoad(@NonNull LoadAdError adError) {
									Log.e("RewardInterstitial", "onAdFailedToLoad");
									mRewardInterstitialAd = null;
									isRewardInterstitialLoading = false;
									isInterstitialLoaded = false;
									AdLoadFailCount++;
									// Retry delay grows with consecutive failures: counts 1 to 5
									// wait 1 s, 6 to 10 wait 5 s, 11 to 15 wait 30 s, 16 to 20
									// wait 60 s, and 21 or more wait 180 s. A successful load
									// resets the count to 0 and the delay to 1 s.
									if (AdLoadFailCount > 20) {
										AdLoadDelay = 180;
									} else if (AdLoadFailCount > 15) {
										AdLoadDelay = 60;
									} else if (AdLoadFailCount > 10) {
										AdLoadDelay = 30;
									} else if (AdLoadFailCount > 5) {
										AdLoadDelay = 5;
									} else {
										AdLoadDelay = 1;
									}
									// The retry is posted to the main looper so it runs the same
									// way as the UI-thread load it repeats. AdLoadDelay is in
									// seconds, so it is multiplied by 1000 for postDelayed, which
									// takes milliseconds.
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
												loadRewardInterstitialAd();
											}
										}, AdLoadDelay * 1000);
								}
							});
				} catch (Exception | OutOfMemoryError e) {
				}
			});

		}
	}

	public static void showRewardInterstitialAd() {
		AppActivity.getStaticRef().showRewardInterstitialAdd();
	}

	private void showRewardInterstitialAdd() {
		if (!AISCommon.enableRewardInterstialVideo) {
			showAdToast();
			return;
		}
		if ("7".equals(AISCommon.MyStore)) {
			return;
		}

		if (mRewardInterstitialAd == null) {
			Log.d("TAG", "The rewarded ad wasn't ready yet.");
			showAdToast();
			loadRewardInterstitialAd();
			return;
		}

		try {
			runOnUiThread(() -> {
				// The field is checked again on the UI thread because a dismiss or failure
				// callback may have cleared it after the earlier check.
				if (mRewardInterstitialAd != null) {
					try {
						mRewardInterstitialAd.show(testActivity, item -> {
							isRewardInterstitialLoading = false;
							isInterstitialLoaded = false;
							Log.e("RewardInterstitial", "onUserEarnedReward");
							AndroidJNI.getReward(item.getAmount());
						});
					} catch (Exception e) {
						showAdToast();
						e.printStackTrace();
					}
				}
			});
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			showAdToast();
			loadRewardInterstitialAd();
		}

	}

	public static boolean isRewardInterstitialAvailable() {
		return isInterstitialLoaded;
	}

	private void showAdToast() {
		if (!isToastDisplayed) {
			Log.d("Database", "showAdToast");
			// Toasts are debounced. Further calls within 3 s of a shown toast are ignored, and the
			// reset is posted before the flag is set.
			new Handler(Looper.getMainLooper()).postDelayed(() -> isToastDisplayed = false, 3000);
			isToastDisplayed = true;
			Log.d("Database", "showAdToast 2");
			if (AISCommon.IsInternetConnectedOrNot) {
				AndroidJNI.ShowToast("Ads Not Available, Please Try After Sometime!");
			} else {
				AndroidJNI.ShowToast("Please check your internet connection and try again..!");
			}
		}
	}

	public void showInternetToast() {
		if (!isToastDisplayed) {
			// Uses the same flag as showAdToast, so either toast suppresses the other for the
			// debounce period. This one's window is 2 s.
			new Handler().postDelayed(() -> isToastDisplayed = false, 2000);
			isToastDisplayed = true;
			AndroidJNI.ShowToast("Please check your internet connection and try again..!");
		}
	}

	private boolean isAisStoreInstalled(Context context) {

		try {
			// Detects the store by the existence of its app data folder at two fixed storage
			// paths. Any exception counts as not installed.
			File dir = new File("/storage", "self/primary/Android/data/com.gameimax.gameimaxStore");
			File dir1 = new File("/storage", "sdcard0/Android/data/com.gameimax.gameimaxStore");
			return dir.exists() || dir1.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void DeviceTouch(boolean IsEnable) {
		getStaticRef().setDeviceTouchEnable(IsEnable);
	}

	public void setDeviceTouchEnable(boolean IsEnable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (IsEnable == false) {
					ISDeviceTouchEnable = false;
					// FLAG_NOT_TOUCHABLE makes the whole window ignore touches until it is
					// cleared. Window flags must be changed on the UI thread, which is why this is
					// posted.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				} else {
					ISDeviceTouchEnable = true;
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}
		});
	}

	public void setupReview() {
		try {
			manager = ReviewManagerFactory.create(testActivity);
			manager.requestReviewFlow().addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
				@Override public void onComplete(@NonNull com.google.android.play.core.tasks.Task<ReviewInfo> task) {
				if (task.isSuccessful()){
					Log.e("PlayCore C", "Success");
					try
					{
						reviewInfo = task.getResult();
					}
					catch (Exception e)
					{
						Log.e("PlayCore C", "Error inner: ");
						e.printStackTrace();
					}

				}
				else
				{
					Log.e("PlayCore C", "Fail: ");
				}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	public static void InAppReviewApp() {
		Log.e("PlayCore C", "Method Called");
		try {
			getStaticRef().InAppReviewAppCall();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//below for auto_time
	public static void checkAutoTimeStatic() {
		getStaticRef().checkAutoTime();
	}

	public void checkAutoTime() {
		try {
			// AUTO_TIME reports 0 when automatic network time is off. Any other value is treated
			// as on.
			int autoTime = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);

			if (autoTime == 0) {
				AISCommon.IsDeviceTimeAuto = false;
			} else {
				AISCommon.IsDeviceTimeAuto = true;
			}
			Log.d("Auto Time", "Auto Time ===" + autoTime);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			// A missing setting is treated as automatic time, so it never blocks the caller.
			AISCommon.IsDeviceTimeAuto = true;
		}
		// Native code is notified on every path, including the fallback above.
		AndroidJNI.isDeviceTimeAutoSet(AISCommon.IsDeviceTimeAuto);
	}

	public static boolean iSDeviceTimeAutoSet() {
		return AISCommon.IsDeviceTimeAuto;
	}
	//in app review method
	public void InAppReviewAppCall() {
		getStaticRef().runOnUiThread(() -> {
			// reviewInfo stays null until setupReview's request succeeds. Until then, and on any
			// launch failure, the store page is opened instead.
			if (reviewInfo != null) {
				com.google.android.play.core.tasks.Task flow;
				try
				{
					flow = manager.launchReviewFlow(testActivity, reviewInfo);
					flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener() {
						@Override
						public void onComplete(com.google.android.play.core.tasks.Task task) {

							Log.e("PlayCore C", "Flow Open");
							Log.e("PlayCore C", "flow.isComplete()==" + flow.isComplete());
							Log.e("PlayCore C", "flow.isSuccessful()==" + flow.isSuccessful());
							// getResult is read only after completion, so the task already holds
							// its outcome when it is logged.
							Log.e("PlayCore C", "flow.getResult()==" + flow.getResult());

						}
					}).addOnFailureListener(new com.google.android.play.core.tasks.OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							Log.e("PlayCore C", "Failure");
							Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName());
						}
					});
				}
				catch (Exception e)
				{
					Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName());
					Log.e("PlayCore C", "Error inner: ");
					 e.printStackTrace();
				}
			}
			else{
				try {
					Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName());
				}catch (Exception ep){
					ep.printStackTrace();
				}
				Log.e("PlayCore C", "reviewInfo Null: Call Else");
			}
		});
	}
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

	}


	/**
	 * Launchers must be registered while the activity is being created, which is why this is a
	 * field initializer. The grant result is not acted on.
	 */
	private final ActivityResultLauncher<String> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> isGranted.booleanValue());

	private void askNotificationPermission() {
		// This is only necessary for API level >= 33 (TIRAMISU)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& ContextCompat.checkSelfPermission(testActivity, Manifest.permission.POST_NOTIFICATIONS) !=
					PackageManager.PERMISSION_GRANTED
				&& !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
			// Directly ask for the permission
			requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
		}
	}
}
