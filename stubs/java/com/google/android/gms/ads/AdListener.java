/* Stand-in for the Google Mobile Ads SDK: the called members only; it never loads an ad and calls no listener. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
