package com.cg.musicequalizer;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * AdScreen with the state of the Facebook interstitial and a native AdMob banner for list headers.
 */
public class Wrapper extends AdScreen {
	public boolean fbInterstitialFailed;
	public boolean fbInterstitialShown;

	/**
	 * A layout holding the NativeExpressAdView R.id.adView, with its ad requested.
	 */
	public View loadAdmobBannerNative() {
		View view = getLayoutInflater().inflate(R.layout.admob_native, null);
		((NativeExpressAdView) view.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
		return view;
	}
}
