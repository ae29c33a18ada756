/* Stand-in for the Facebook Audience Network SDK: the called members only; it never loads an ad and calls no listener. */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
