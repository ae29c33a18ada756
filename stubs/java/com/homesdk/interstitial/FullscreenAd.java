/* Stand-in for the homesdk in-house ad SDK: the called members only; it never loads an ad. */
package com.homesdk.interstitial;

import android.content.Context;

public class FullscreenAd {
	public FullscreenAd(Context context, String publisherId, String tagName) {
	}
}
