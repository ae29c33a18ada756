/*
 * Gives an activity helper methods for AdMob banners and interstitials, in-house fullscreen and
 * icon ads, and MobileCore interstitials. onResume and onPause keep the static isVisible flag, and
 * onDestroy sets isDestroyed. loadAdmobInterstitial must run before any
 * setAdmobInterstitialListener variant, because those variants dereference interstitial. When the
 * ad loads, AdInterstitialListener shows it if the app process is in the foreground and then
 * requests a new one; otherwise it falls back to a MobileCore interstitial.
 */
package com.cg.musicequalizer;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.List;

public class AdScreen1 extends FragmentActivity {

    public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
    public static final String MOBILECORE_ID = "YOUR_MOBILECORE_DEV_HASH";

    /**
     * Null until loadAdmobInterstitial runs, and replaced each time it runs.
     */
    public InterstitialAd interstitial;

    /**
     * Static, shared by all instances. onResume raises it, onPause lowers it, and onAdLoaded only
     * logs it.
     */
    protected static boolean isVisible = false;
    /**
     * Raised when an interstitial request starts and lowered by any load, failure or open callback
     * of AdInterstitialListener.
     */
    protected static boolean isLoadingInterstitial;
    AdView adView;
    FullscreenAd fullscreenAd;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Loads into the view with id adViewbanner using that view's own ad size, and does nothing if
     * the layout lacks it.
     */
    public void loadAdmobBanner() {
            PublisherAdView adView = (PublisherAdView) this.findViewById(R.id.adViewbanner);
            if (adView != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            }
    }

    /**
     * True only when some running process has this package's name and IMPORTANCE_FOREGROUND. A
     * null process list yields false.
     */
    private boolean isAppOnForeground(Context context) {
        boolean isOnForeground = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appInfo : list) {
                if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appInfo.processName.equals(packageName)) {
                    isOnForeground = true;
                    break;
                }
            }
        }
        return isOnForeground;
    }

    /**
     * Sets one explicit size, for example 320x250, on the adViewbanner view before requesting.
     */
    public void loadAdmobBanner(int w, int h) {
        AdSize adSize = new AdSize(w, h);
        PublisherAdView adView = (PublisherAdView) this.findViewById(R.id.adViewbanner);
        if (adView != null) {
            adView.setAdSizes(adSize);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * admobid is a layout view id, not an ad unit id.
     */
    public void loadAdmobBanner(int admobid) {
        PublisherAdView adView = (PublisherAdView) this.findViewById(admobid);
        if (adView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Per instance, unlike isVisible.
     */
    boolean isDestroyed;

    public void loadInHouseFullscreen(String inHouseItem_TagName) {

        fullscreenAd = new FullscreenAd(this,
                MOBAD_PUBLISHER_ID, inHouseItem_TagName);

    }


    public void loadIconad(int imgViewID) {
        // Throws ClassCastException if the view with this id is not an ImageView. The IconAd is
        // not kept.
        new IconAd(this, MOBAD_PUBLISHER_ID, (ImageView) findViewById(imgViewID));
    }


    /**
     * Replaces the instance, so a listener set earlier does not move to it.
     */
    public void loadAdmobInterstitial() {
        Log.d("check", "loadAdmobInterstitial()");
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);

        // Lowered again by whichever listener callback arrives first.
        isLoadingInterstitial = true;

    }

    /**
     * A MobileCore interstitial is shown both when loading fails and when the AdMob ad opens.
     */
    public void setAdmobInterstitialListenerWithDefaultAd() {
        Log.d("check", "setAdmobInterstitialListenerWithDefaultAd");
        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                MobileCore.showInterstitial(AdScreen1.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                MobileCore.showInterstitial(AdScreen1.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Shared base for the setter variants, which keep its onAdLoaded and so all auto-show a loaded
     * ad when the app is in the foreground.
     */
    class AdInterstitialListener extends AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            Log.d("check", "onAdLoaded show " + isVisible);

            if (!isVisible) {
                Toast.makeText(AdScreen1.this, "Not in Foreground", Toast.LENGTH_LONG);
                Log.d("check", "activity not in foreground");
            }

            boolean isOnForeground = isAppOnForeground(AdScreen1.this);

            Log.d("check", "App in foreground " + isOnForeground);

            // The show decision repeats the foreground scan instead of using isOnForeground. The
            // reload that follows leaves the new instance with no listener.
            if (interstitial.isLoaded() && isAppOnForeground(AdScreen1.this)) {
                interstitial.show();
                loadAdmobInterstitial();
            } else {
                // Covers both a not-loaded ad and a backgrounded app.
                MobileCore.showInterstitial(AdScreen1.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
                MobileCore.refreshOffers();
            }

            isLoadingInterstitial = false;

        }


        @Override
        public void onAdFailedToLoad(int errorcode) {
            super.onAdFailedToLoad(errorcode);

            Log.d("check", "onAdFailedToLoad()");
            isLoadingInterstitial = false;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

            Log.d("check", "onAdOpened()");

            isLoadingInterstitial = false;
        }
    }


    /**
     * showMobilecoreAd selects whether a failed load shows a MobileCore interstitial.
     */
    public void setAdmobInterstitialListener(final boolean showMobilecoreAd) {

        Log.d("test", "setAdmobInterstitialListener()");

        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                if (showMobilecoreAd) {
                    MobileCore.showInterstitial(AdScreen1.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });

    }


    /**
     * Adds nothing beyond the base listener's behaviour.
     */
    public void setAdmobInterstitialListener() {

        Log.d("test", "setAdmobInterstitialListener()");

        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });

    }

    public void initMobileCore(MobileCore.AD_UNITS adUnits) {
        // Production logging; adUnits selects which MobileCore units are set up.
        MobileCore.init(this, MOBILECORE_ID,
                MobileCore.LOG_TYPE.PRODUCTION, adUnits);
    }


}
