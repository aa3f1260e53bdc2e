package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener,
        InterstitialListener
{
    private static BillingClient billingClient_Subs;
    private BillingClient billingClient;
    public List<String> inAppSubList = null;

    private InterstitialAd interstitialAd;
    private Map<String, ProductDetails> mSkuDetailsMap_subs;

    private static long PrevAdsDisplayTime = 0;
    static String ADMOB_INTERSTITIAL_ID;
    static String ADMOB_REWARDVIDEO_ID;
    static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;
    static String ActiveSubcriptionID;
    static Task<ReviewInfo> request;
    public static Activity testActivity;
    boolean isInterstitialAdLoading = false;
    int adsInterstitialFailCounter = 0;
    private boolean IsInterstialLoadingDisplay;

    public void setupSubscription()
    {
        try
        {
            PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) ->
            {
                isInAppRunning = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
                {
                    Log.e("Subscription", "purchasesUpdatedListener purchases: OK ");

                    for (Purchase purchase : purchases)
                    {
                        handlePurchase(purchase);

                        Cocos2dxHelper.setIntegerForKey("InAppQuantity", purchase.getQuantity());
                        AndroidJNI.InAppPurchased("YES"+purchase.getProducts().get(0));
                        AndroidJNI.InAppPurchased("purchaseSucceed");
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                {
                    Log.e("Subscription", "already own Response : ");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    Log.e("Subscription", "user cancel Response : " + billingResult.getResponseCode());
                } else
                {
                    AndroidJNI.InAppPurchased("purchaseFailed");
                    Log.e("Subscription", "responseCode lst Response : " + billingResult.getResponseCode());
                }
            };
            billingClient_Subs = BillingClient.newBuilder(testActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

            inAppSubList = new ArrayList<>();
            inAppSubList.add("com.gameicreate.christmasstreetfoodtruck.subscription1");
            inAppSubList.add("com.gameicreate.christmasstreetfoodtruck.subscription2");
            inAppSubList.add("com.gameicreate.christmasstreetfoodtruck.subscription3");
            mSkuDetailsMap_subs = new HashMap<>();

            billingClient_Subs.startConnection(new BillingClientStateListener()
            {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult)
                {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        Log.e("Subscription", "BillingClient is ready : " );
                    }
                }

                @Override
                public void onBillingServiceDisconnected()
                {

                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void checkPurchase()
    {
        if (billingClient_Subs == null)
            return;
        billingClient_Subs.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
            {
                Log.e("Subscription", "Subscription QueryPurchasesResponse 1.0");

                if (list.size() > 0)
                {
                    Log.e("Subscription", "Subscription QueryPurchasesResponse ID: " + list.get(0).toString());
                    AndroidJNI.IsSubscription(true);
                } else
                {
                    Log.e("Subscription", "Subscription QueryPurchasesResponse 1.2");
                    AndroidJNI.IsSubscription(false);

                }
            }
        });
    }

    void handlePurchase(Purchase purchase)
    {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            if (purchase.getProducts().get(0).equals(inAppSubList.get(0)) ||
                    purchase.getProducts().get(0).equals(inAppSubList.get(1)) ||
                    purchase.getProducts().get(0).equals(inAppSubList.get(2)))
            {
                if (!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    AcknowledgePurchaseResponseListener listener = billingResult ->
                    {

                        ActiveSubcriptionID = purchase.getProducts().get(0);
                        Log.e("Subscription", "Subscription AcknowledgePurchase ActiveSubcriptionID =" + ActiveSubcriptionID);
                        checkPurchase();

                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);

                }
            } else
            {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                ConsumeResponseListener listener = new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s)
                    {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            Log.e("Subscription", "Subscription onConsumeResponse ActiveSubcriptionID =" + purchase.getProducts().get(0));
                        }
                    }

                };
                billingClient.consumeAsync(consumeParams, listener);

            }
        }
    }

    public static void OpenSubscriptionStore(String ID)
    {
        Log.e("Subscription", "Subs 0.0");
        getStaticRef().OpenSubscription(ID);
    }

    public void OpenSubscription(String ID)
    {
        Log.e("Subscription", "Subs 1.0 " + ID);
        if (billingClient_Subs == null)
        {
            return;
        }
        if (isInAppRunning)
        {
            return;
        }
        if(ID.substring(0,3).equalsIgnoreCase("Yes"))
        {
            ID = ID.substring(3);
        }
         else if(ID.substring(0,2).equalsIgnoreCase("No"))
         {
             ID = ID.substring(2);
         }

        Log.e("Subscription", "Subs 1.1 " + ID);
        QueryProductDetailsParams.Product product = null;
        if (ID.contains(inAppSubList.get(0))||ID.contains(inAppSubList.get(1))||ID.contains(inAppSubList.get(2)))
        {
            product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(ID)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();

        } else
        {
            product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(ID)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

        }
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(product);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        isInAppRunning = true;
        billingClient_Subs.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener()
                {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
                    {
                        // Process the result.
                        Log.e("Subscription", "productDetailsList 1.0");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            Log.e("Subscription", "productDetailsList 1.1");
                            if (productDetailsList != null)
                            {
                                ImmutableList productDetailsParamsList;
                                for (ProductDetails productDetails : productDetailsList)
                                {
                                    mSkuDetailsMap_subs.put(productDetails.getProductId(), productDetails);

                                    Log.e("Subscription", "productDetailsList 1.4-- " + productDetails.getProductId());
                                    String offerToken = null;
                                    if (productDetails.getSubscriptionOfferDetails() != null)
                                    {
                                        offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    }
                                    if (offerToken == null)
                                    {
                                        productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                                    } else
                                    {
                                        String finalOfferToken = offerToken;
                                        productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(Objects.requireNonNull(finalOfferToken)).build());
                                    }

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                                    billingClient_Subs.launchBillingFlow(testActivity, billingFlowParams);
                                }
                            }

                        } else
                        {
                            Log.d("Subscription", " Billing Error");
                            AndroidJNI.InAppPurchased("purchaseFailed");
                            isInAppRunning = false;

                        }
                    }
                }
        );
    }

    public static AppActivity getStaticRef()
    {
        return (AppActivity) testActivity;
    }

    public void getInAppData()
    {

        try
        {
            List<String> inAppIdList = new ArrayList<>();
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d250");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d800");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d1500");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d15000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d5000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d40000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.d500000");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer3");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer4");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer5");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.offer6");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.specialoffer1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.specialoffer2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.secondchance1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.secondchance2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.secondchance3");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.heartpopup1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer1");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer2");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer3");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.endlessoffer4");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.premiumspin");
            inAppIdList.add("com.gameicreate.christmasstreetfoodtruck.cookpass");
            String arryIAPs[] = new String[inAppIdList.size()];
            String arryPriceIAP[] = new String[inAppIdList.size()];
            //fetching list details of IAPItems
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(inAppIdList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                        {
                            // Process the result.

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            {
                                //fetch available IAPItem list
                                if (skuDetailsList != null)
                                {
                                    int i = 0;
                                    for (SkuDetails skDetail : skuDetailsList)
                                    {
                                        String sku = skDetail.getSku();
                                        String price = skDetail.getPrice();
                                        arryIAPs[i] = sku;
                                        arryPriceIAP[i] = price;
                                        i++;
                                    }

                                    if (i != 0)
                                    {
                                        AndroidJNI.InAppPriceListCallback(arryIAPs, arryPriceIAP);
                                    }
                                }

                            } else
                            {
                                Log.d("Billing", "Error");

                            }
                        }
                    });

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void initializeAdmob(int forceToPurcahsedAcc, String admobAppId, String admobInterstitialId, String admobRewardedVideoId, String admobRewardVideoInterstitialId)
    {
        if (!AISCommon.enableAdmob)
            return;

        if(AISCommon.MyStore.equals("7"))
            return;
        RequestConfiguration requestConfiguration;
        final AdRequest.Builder adRequest = new AdRequest.Builder();
        List<String> testDeviceIds = Arrays.asList(
                "C934DDC8A8ECE6B1D131B8756F2FB137","A2301CD4AE6E0D098295E00BD03B6DF8","D90CA86A825322BBA4D010173DA86628",
                "CFCF4E7EA7114B72EEFBB6C2BA108A55","61C563DFAE0990AF91D95536866641F2","917E4447D3CEAF218F4BD0499AC47C06",
                "BEF7DDC38DA101700D0522C630F4A8C9","F0C1F58BC5EFC385B221E3052B362A12","EDD14850B8262A8EA92A399476949047",
                "C6548418BF3FF3DA6711415A5177EDB1","EDD14850B8262A8EA92A399476949047","D4660AD02FF12D372E9A7A54C323B36D",
                "B6A1E54800214365C5CE1BB64F15C9B3","2782F1620D134C9B5511C595D2CB5BE5","EFD84A2A0571373EEDF51DC0479E4EB1",
                "A20B9D9E949E1711F32DD47CCB63F625","291BD7A503D9FD7309EA04269127AA75","7F4E8144093C35702F0551C1364B14DF",
                "121DCACB1D7E8A4C6A1DC7CF22EF5F1B","6AE95A1E672091E9BB28D2F272206D91","78C9AF413EB54E29941BAEA1FEE63B02",
                "888492094625533C72CA542A8D8BC09D","D488565A11076D6A394C4D9B85FB4634","6F5A96890D376DE3001A84C38747AD3D",
                "8FD209DE5DDE4A77402AEFDA35ADC0FC","A6BC94CD9C4DB3EA9AF4C623AF16E5EC","E7FF016A215C0B38A888C8BC467FA08C",
                "500AEA848422BC31B78B16E23D3D7C7C","29FA4DAB01F58E8E39BAC69E553AE803","E35965826E97F728BD62C331F269DB77",
                "B6425DD3D3BAFBF2BDFECBD743B8D62A","2F0BEA54F10BA856C310134E35BA62FE","05BD5395CA88F94D47946F935F5AA40A",
                "20D65D50FC4A485ADB25C1F199FE8BF8");

        requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        if(getStaticRef().isAisInstalled)
        {
            try
            {
                String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                String id = md5(deviceId).toUpperCase();

                String deviceID = id;
                List<String> testDeviceId = Arrays.asList(
                        deviceID);
                requestConfiguration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceId)
                        .build();

                MobileAds.setRequestConfiguration(requestConfiguration);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
            ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379";
        } else
        {
            requestConfiguration = new RequestConfiguration.Builder()
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            ADMOB_INTERSTITIAL_ID = admobInterstitialId;
            ADMOB_REWARDVIDEO_ID = admobRewardedVideoId;
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = admobRewardVideoInterstitialId;

        }

    }

    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Admob Interstitial in app
    void setupGoogleAdmobInterstital()
    {
        if(checkAd())
            return;

        loadInterstitialAd();
    }

    public static void loadInterstitialWhenNeeded()
    {
        getStaticRef().loadInterstitialAd();
    }

    public static long getCurrentSecond()
    {
        long current = 0;
        try
        {

            current = System.currentTimeMillis();
        } catch (Exception e)
        {
            e.printStackTrace();
            return PrevAdsDisplayTime;
        }

        return current;
    }

    public static void hideAd()
    {
        if(checkAd())
            return;

        getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), 0).edit().putBoolean("isAdPurchased", true).apply();
    }

    public void loadInterstitialAd()
    {
        if (!AppActivity.isInternetConnected())
            return;

        if (interstitialAd != null || isInterstitialAdLoading || ADMOB_INTERSTITIAL_ID == null)
        {
            return;
        }
        isInterstitialAdLoading = true;
        try {
            runOnUiThread(() ->
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(testActivity, ADMOB_INTERSTITIAL_ID, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                adsInterstitialFailCounter = 0;
                                AppActivity.this.interstitialAd = ad;
                                AppActivity.this.isInterstitialAdLoading = false;
                                Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
                                Log.i("Database", "INTERSTITIAL onAdLoaded");
                                AppActivity.this.interstitialAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when fullscreen content is dismissed.
                                                // Make sure to set your reference to null so you don't
                                                // show it a second time.
                                                interstitialAd = null;
                                                Log.d("TAG", "The ad was dismissed.");
                                                IsInterstialLoadingDisplay = false;
                                                try {
                                                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                                                    {
                                                        loadInterstitialAd();
                                                    }, 840000);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                AndroidJNI.FullAdClosedCallback(true);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                // Make sure to set your reference to null so you don't
                                                // show it a second time.
                                                interstitialAd = null;
                                                Log.d("TAG", "The ad failed to show.");
                                                try {
                                                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                                                    {
                                                        loadInterstitialAd();
                                                    }, 840000);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error
                                Log.i("Database", loadAdError.getMessage());
                                interstitialAd = null;
                                isInterstitialAdLoading = false;
                                if(adsInterstitialFailCounter < 3)
                                {
                                    adsInterstitialFailCounter++;
                                    loadInterstitialAd();
                                }
                                else
                                {
                                    loadISInterstitialWhenNeeded();
                                }

                            }
                        });

            });
        }
        catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

}
