/* Stand-in for the Facebook Audience Network SDK: the called members only; it never loads an ad and calls no listener. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
