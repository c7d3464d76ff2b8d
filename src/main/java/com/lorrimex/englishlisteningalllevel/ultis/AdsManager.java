/*
 * Loads and shows banner and interstitial ads from two networks, the AdMob SDK and the Facebook
 * Audience Network SDK (FAN), choosing between them with integer flags read from AppConfig.
 * showBanner and showInterstitial pick a first network. That network's loader then shows the ad
 * from its load callback or, on failure, hands over to the other network, and s_load_admob_first
 * decides which direction of fallback is allowed. Interstitials are also rate limited by a counter
 * kept in AppConfig, and every flag is read again at each call or callback.
 */
package com.lorrimex.englishlisteningalllevel.ultis;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrimex.englishlisteningalllevel.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    public static void showBanner(Context context, RelativeLayout adViewContainer){


        try {
            // AdMob is preferred only when it is both first and enabled; otherwise FAN is used if
            // enabled, and AdMob is the last resort, whose own flag check returns at once if it is
            // off too. The catch covers only exceptions thrown while setting up views and
            // requests, not load failures, which arrive through the listeners.
            if (AppConfig.s_load_admob_first == 1 && AppConfig.s_had_admob_banner == 1){
                showAdmobBanner(context,adViewContainer);
            }else if (AppConfig.s_had_fan_banner == 1 ){
                showFanBanner(context, adViewContainer);
            }else{
                showAdmobBanner(context, adViewContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The container is shown on a successful load and hidden on failure, so its visibility follows
     * the last result reported.
     */
    private static void showAdmobBanner(final Context context, final RelativeLayout adViewContainer){

        if (AppConfig.s_had_admob_banner == 0) return;

        AdView mAdView = new AdView(context);
        mAdView.setAdSize(getAdSize(context));
        mAdView.setAdUnitId(AppConfig.banner_ad_unit_id);
        adViewContainer.addView(mAdView);

        // These ids are registered as test devices, so those devices receive test ads instead of
        // live ones.
        AdRequest request = new AdRequest.Builder().addTestDevice(AppConfig.admob_device_id)
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9149A6E6EA2090BF8156FD285A4135AD")
                .addTestDevice("b293f355-121e-44d1-af49-1fc9571b405e")
                .addTestDevice("5888ea0d-cdd4-4367-a260-849fd6609d42")
                .addTestDevice("c52b6eae-c5c8-4f58-9512-4597f7b4ff2b")
                .build();
        mAdView.loadAd(request);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                MyUtils.LOG("showAdmobBanner onAdLoaded ");
                adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                MyUtils.LOG("showAdmobBanner errorCode " + errorCode);
                adViewContainer.setVisibility(View.GONE);
                // This falls over to FAN only when AdMob was the first choice; when FAN is first,
                // its own error handler falls back to AdMob instead. So while s_load_admob_first
                // keeps its value, one request makes at most one fallback.
                if ( AppConfig.s_load_admob_first == 1 && AppConfig.s_had_fan_banner == 1){
                    showFanBanner(context, adViewContainer);
                }
            }
        });

    }

    /**
     * Uses the same flow for a fixed 50dp-high FAN banner, and registers the configured test id
     * with AdSettings on every call.
     */
    private static void showFanBanner(final Context context, final RelativeLayout adViewContainer ){
        if (AppConfig.s_had_fan_banner == 0) return;


        List<String> testDevicelist = new ArrayList<String>();
        testDevicelist.add(AppConfig.fan_device_test_id);
        AdSettings.addTestDevices(testDevicelist);

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, AppConfig.fan_banner_ad_unit_id,AdSize.BANNER_HEIGHT_50 );
        adViewContainer.addView(adView);
        adView.loadAd();

        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                MyUtils.LOG("showFanBanner errorCode " + adError.getErrorMessage());
                adViewContainer.setVisibility(View.GONE);
                // This is the mirror of the check in showAdmobBanner: it falls back to AdMob only
                // when FAN was the first choice.
                if ( AppConfig.s_load_admob_first == 0 ){
                    showAdmobBanner(context, adViewContainer);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    public static void showInterstitial(final Context context) {

        // After each attempt the counter is set to -1, and each skipped call adds one. With
        // m_interstitial_frame_show = 3, the next four calls raise it to 0, 1, 2 and 3, and the
        // fifth call tries an ad, so there is one attempt every show + 2 calls. The counter is
        // reset even when neither interstitial flag is on.
        if (AppConfig.m_interstitial_frame_counter >= AppConfig.m_interstitial_frame_show) {
            AppConfig.m_interstitial_frame_counter = -1;
            // Unlike showBanner there is no last-resort branch, so with AdMob not first and FAN
            // interstitials off, nothing is shown.
            if (AppConfig.s_load_admob_first == 1 && AppConfig.s_had_admob_interstitial == 1){
                showAdmobInterstitial(context);
            }else if (AppConfig.s_had_fan_interstitial == 1){
                showFanInterstitial(context);
            }
        }else{
            AppConfig.m_interstitial_frame_counter++;
            MyUtils.LOG("============= showInterstitial m_interstitial_frame_counter "+ AppConfig.m_interstitial_frame_counter);
        }
    }

    /**
     * It is public, so a direct call skips the frame counter, and the ad is shown as soon as its
     * load callback fires.
     */
    public static void showAdmobInterstitial(final Context context){
        if (AppConfig.s_had_admob_interstitial == 0) return;


        MyUtils.LOG( "============ showAdmobInterstitial ============ ");

        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AppConfig.interstitial_full_screen_id);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppConfig.admob_device_id)
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9149A6E6EA2090BF8156FD285A4135AD")
                .addTestDevice("b293f355-121e-44d1-af49-1fc9571b405e")
                .addTestDevice("5888ea0d-cdd4-4367-a260-849fd6609d42")
                .addTestDevice("c52b6eae-c5c8-4f58-9512-4597f7b4ff2b")
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                MyUtils.LOG( "============ showAdmobInterstitial ============ errorCode " + i);
                // Uses the same one-way rule as the banners: it falls back to FAN only when AdMob
                // was tried first.
                if (AppConfig.s_load_admob_first == 1 && AppConfig.s_had_fan_interstitial == 1){
                    showFanInterstitial(context);
                }
            }
        });
    }

    private static void showFanInterstitial(final Context context){

        if (AppConfig.s_had_fan_interstitial == 0) return;

        List<String> testDevicelist = new ArrayList<String>();
        testDevicelist.add(AppConfig.fan_device_test_id);
        AdSettings.addTestDevices(testDevicelist);

        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, AppConfig.fan_interstitial_full_screen_id);
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                MyUtils.LOG( "============ showFanInterstitial ============ errorCode " + adError.getErrorMessage());
                // It falls back to AdMob only when FAN was the first choice; display and dismissal
                // events are ignored.
                if ( AppConfig.s_load_admob_first == 0 ){
                    showAdmobInterstitial(context);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Builds an anchored adaptive banner size for the current orientation from the screen width in
     * density-independent pixels.
     */
    private static com.google.android.gms.ads.AdSize getAdSize(final Context context) {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Dividing pixels by density gives dp, and the cast truncates it; for example 1080 px at
        // density 2.75 gives 392.7, so 392 dp.
        int adWidth = (int) (adWidthPixels / density);


        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
