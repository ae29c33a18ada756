/*
 * Gives an activity helper methods for ads from several networks: AdMob banners and interstitials,
 * Facebook native, banner and interstitial ads, in-house fullscreen and icon ads, and MobileCore
 * interstitials as a fallback. onResume, onPause and onDestroy keep flags that the ad callbacks
 * read or log. For an AdMob interstitial, call loadAdmobInterstitial and then one
 * setAdmobInterstitialListener variant. When that ad loads, AdInterstitialListener shows it only
 * if the app process is in the foreground and then requests a new one; otherwise it shows a
 * MobileCore interstitial. A Facebook native ad renders into nativeAdContainer, and if it fails
 * that container gets an AdMob banner instead.
 */
package com.cg.musicequalizer;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.List;

public class AdScreen extends FragmentActivity {

    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
    public static final String MOBILECORE_ID = "YOUR_MOBILECORE_DEV_HASH";

    //Facebook
    public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVE_AD_PLACEMENT_ID";
    public static final String FB_BANNER_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Static, so one value is shared by every instance of this activity. onResume sets it, onPause
     * clears it, and onAdLoaded only logs it.
     */
    protected static boolean isVisible = false;
    /**
     * Static. Raised when an AdMob interstitial request starts and lowered by
     * AdInterstitialListener on load, failure or open.
     */
    protected static boolean isLoadingInterstitial;
    AdView adView;
    NativeAd nativeAd;
    public com.facebook.ads.AdView fbAdView;
    /**
     * Read inside the listeners. Call loadAdmobInterstitial before any
     * setAdmobInterstitialListener variant, because those dereference it.
     */
    public com.google.android.gms.ads.InterstitialAd interstitial;
    public InterstitialAd fbInterstitialAd;
    FullscreenAd fullscreenAd;

    /**
     * Must be assigned before the native ad's callbacks arrive. onError does nothing when it is
     * null.
     */
    public ViewGroup nativeAdContainer;
    /**
     * Chooses both the rendered native layout and the size of the fallback banner: HEIGHT_300 and
     * HEIGHT_400 give 320x250, and any other type gives 300x170.
     */
    public NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    /**
     * The no-argument reloadAdContainer sets its colors on every render, so colors a caller puts
     * here beforehand are overwritten.
     */
    public NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    /**
     * Used as the background of the rendered native view and of its "Sponsored" label.
     */
    int themeColor = Color.parseColor("#57d5da");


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
     * Loads into the view with id adViewbanner and keeps whatever ad size that view already
     * declares. If the current layout has no such view, the call does nothing.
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
     * Scans the running processes for one whose name equals this package name and whose importance
     * is IMPORTANCE_FOREGROUND. It returns false when the list is null or nothing matches. It
     * tests the whole app process, not whether this activity is the one on screen.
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
     * Gives the banner a single explicit size before the request. The native-ad error path calls
     * it as (320, 250) or (300, 170), depending on viewType.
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
     * admobid is a view id in the layout, not an ad unit id. This lets a layout whose banner view
     * has another id reuse the same request logic.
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
     * Building the FullscreenAd is the whole action. The instance is kept in fullscreenAd and
     * replaces any earlier one.
     */
    public void loadInHouseFullscreen(String inHouseItem_TagName) {

        fullscreenAd = new FullscreenAd(this,
                MOBAD_PUBLISHER_ID, inHouseItem_TagName);

    }


    public void loadIconad(int imgViewID) {
        // The view with this id is cast to ImageView, so a view of another type throws
        // ClassCastException. The IconAd instance is not stored.
        new IconAd(this, MOBAD_PUBLISHER_ID, (ImageView) findViewById(imgViewID));
    }


    /**
     * Replaces the instance. A listener set on the previous instance does not carry over to the
     * new one.
     */
    public void loadAdmobInterstitial() {
        Log.d("test", "loadAdmobInterstitial()");
        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // Raised after the request is issued. Whichever AdInterstitialListener callback fires
        // first lowers it again.
        isLoadingInterstitial = true;

    }


    /**
     * Both failure and opening lead to a MobileCore interstitial, after the base listener has
     * lowered isLoadingInterstitial. The loaded case keeps the base behaviour.
     */
    public void setAdmobInterstitialListenerWithDefaultAd() {
        Log.d("test", "setAdmobInterstitialListenerWithDefaultAd");
        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                MobileCore.showInterstitial(AdScreen.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                MobileCore.showInterstitial(AdScreen.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
            }
        });

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Per instance, unlike the static isVisible.
        isDestroyed = true;
    }

    boolean isDestroyed;

    /**
     * Base for every setAdmobInterstitialListener variant. The variants override failure and
     * opening but keep onAdLoaded, so each of them shows a loaded ad when the app is in the
     * foreground.
     */
    class AdInterstitialListener extends com.google.android.gms.ads.AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            Log.d("check", "onAdLoaded show " + isVisible);

            if(!isVisible) {
                Toast.makeText(AdScreen.this, "Not in Foreground", Toast.LENGTH_LONG);
                Log.d("check", "activity not in foreground");
            }

            // Used only for the log below. The show decision calls isAppOnForeground again, so it
            // rests on a second scan of the processes.
            boolean isOnForeground = isAppOnForeground(AdScreen.this);

            Log.d("check", "App in foreground " + isOnForeground);


            if (interstitial.isLoaded() && isAppOnForeground(AdScreen.this)) {
                interstitial.show();

                // Replaces interstitial right after showing. The ad just shown keeps this
                // listener, but the new request has none, so when it loads it is not shown
                // automatically unless a setter runs again.
                loadAdmobInterstitial();

            }
            else {
                // Reached when the ad is not loaded or the app is not in the foreground. In both
                // cases a MobileCore interstitial is requested and its offers are refreshed.
                MobileCore.showInterstitial(AdScreen.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);

                MobileCore.refreshOffers();
            }

            isLoadingInterstitial = false;


        }


        @Override
        public void onAdFailedToLoad(int errorcode) {
            super.onAdFailedToLoad(errorcode);
            isLoadingInterstitial = false;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

            isLoadingInterstitial = false;
        }
    }


    /**
     * showMobilecoreAd decides whether a failed load falls back to a MobileCore interstitial.
     * Opening adds nothing beyond the base listener.
     */
    public void setAdmobInterstitialListener(final boolean showMobilecoreAd) {

        Log.d("test", "setAdmobInterstitialListener()");

        interstitial.setAdListener(new AdInterstitialListener() {

            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                if (showMobilecoreAd) {
                    MobileCore.showInterstitial(AdScreen.this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });

    }


    /**
     * Keeps only the base listener's behaviour: show on load when in the foreground, and lower the
     * loading flag on failure or open.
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


    /**
     * Starts MobileCore with production logging and the given ad units, for the showInterstitial
     * and refreshOffers calls elsewhere in this class.
     */
    public void initMobileCore(MobileCore.AD_UNITS adUnits) {
        MobileCore.init(this, MOBILECORE_ID, MobileCore.LOG_TYPE.PRODUCTION, adUnits);
    }




    /**
     * Replaces nativeAd on each call and registers the listener before loadAd, so the results
     * arrive later through the callbacks.
     */
    protected void createAndLoadNativeAd() {
        nativeAd = new NativeAd(this, FB_NATIVEAD_ID);

        // On error, the container, when there is one, gets an AdMob banner sized to the requested
        // native view type.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                if (nativeAdContainer == null) {
                    return;
                }
                // Removes any earlier native view or banner so that only the fallback remains.
                nativeAdContainer.removeAllViews();

                // Add an AdMob banner
                View adView = getLayoutInflater().inflate(R.layout.admobview, null);
                // loadAdmobBanner(w, h) then searches the whole activity for R.id.adViewbanner, so
                // this inflated layout is expected to provide that view.
                nativeAdContainer.addView(adView);
                switch (viewType) {
                    case HEIGHT_300:
                    case HEIGHT_400:
                        loadAdmobBanner(320, 250);
                        break;
                    default:
                        loadAdmobBanner(300, 170);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback from a NativeAd that a later createAndLoadNativeAd call has
                // already replaced.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                reloadAdContainer();

            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Returns quietly when no ad is loaded. Otherwise it clears the container, applies the colors,
     * adds the rendered ad and then the "Sponsored" label.
     */
    private void reloadAdContainer() {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        nativeAdContainer.removeAllViews();

        // Pass Native Ad to NativeAdView to render the default UI
        adViewAttributes.setBackgroundColor(themeColor);
        adViewAttributes.setTitleTextColor(Color.BLACK);
        adViewAttributes.setDescriptionTextColor(Color.BLACK);
        adViewAttributes.setButtonBorderColor(Color.WHITE);
        adViewAttributes.setButtonTextColor(Color.BLACK);
        adViewAttributes.setButtonColor(Color.WHITE);

        View adView = NativeAdView.render(AdScreen.this, nativeAd, viewType, adViewAttributes);

        AdChoicesView adChoicesView = new AdChoicesView(AdScreen.this, nativeAd, true);
        nativeAdContainer.addView(adView);

        TextView tv =new TextView(AdScreen.this);
        float scale = AdScreen.this.getResources().getDisplayMetrics().density;
        // Converts 3dp to pixels, and the cast truncates: density 2.0 gives 6 px, and density 1.5
        // gives 4.5, which becomes 4 px.
        int padding_3dp = (int)(3 * scale);
        tv.setPadding(padding_3dp,0,padding_3dp,0);
        tv.setText("Sponsored");
        tv.setBackgroundColor(themeColor);
        tv.setTextColor(Color.WHITE);
        // These params carry no positioning rules, so in a RelativeLayout container the label sits
        // at the top-left. Because it is added after the ad, it is drawn over it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        nativeAdContainer.addView(tv);

        nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Unlike the no-argument version, the caller supplies the container, attributes and type, and
     * colors are left as given. The ad goes in at index 0, beneath any later children, and the
     * label is gray with no background.
     */
    protected void reloadAdContainer(ViewGroup adContainer, NativeAdViewAttributes attributes, NativeAdView.Type viewType) {

        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        adContainer.removeAllViews();

        View adView = NativeAdView.render(this, nativeAd, viewType, attributes);
        adView.setId(1010);
        adContainer.addView(adView, 0);
        adContainer.setBackgroundColor(Color.TRANSPARENT);

        TextView tv = new TextView(AdScreen.this);
        float scale = AdScreen.this.getResources().getDisplayMetrics().density;
        int padding_3dp = (int) (3 * scale);
        tv.setPadding(padding_3dp, 0, padding_3dp, 0);
        tv.setText("Sponsored");
        tv.setTextColor(Color.GRAY);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);

        adContainer.addView(tv);

    }




    /**
     * Replaces the instance. Call setFBIntersttialListener again afterwards if callbacks are
     * needed.
     */
    public void loadFBInterstitialAd() {
        fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);
        fbInterstitialAd.loadAd();
    }

    /**
     * Each call adds a new 50dp-high banner to layout. Earlier banners stay in place, and fbAdView
     * refers only to the newest one.
     */
    public void loadFBBannerAd(ViewGroup layout) {
        fbAdView = new com.facebook.ads.AdView(this, FB_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layout.addView(fbAdView);
        // Request an ad
        fbAdView.loadAd();
    }

    /**
     * Must follow loadFBInterstitialAd, since it dereferences fbInterstitialAd. A loaded ad is
     * shown only when the app process is in the foreground. Every callback shows a short Toast.
     */
    public void setFBIntersttialListener() {
        // Set the interstitial ad listener
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(AdScreen.this, "FB onError "+adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                Toast.makeText(AdScreen.this, "FB onAdLoaded ", Toast.LENGTH_SHORT).show();
                if(isAppOnForeground(AdScreen.this)){
                    fbInterstitialAd.show();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                Toast.makeText(AdScreen.this, "FB onAdClicked ", Toast.LENGTH_SHORT).show();
                // Load the interstitial ad
                loadFBInterstitialAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Toast.makeText(AdScreen.this, "FB onInterstitialDisplayed ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Toast.makeText(AdScreen.this, "FB onInterstitialDismissed ", Toast.LENGTH_SHORT).show();
                // Load the interstitial ad
                loadFBInterstitialAd();
            }
        });
    }
}
