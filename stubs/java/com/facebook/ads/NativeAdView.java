/* Stand-in for the Facebook Audience Network SDK: the called members only; it never loads an ad and calls no listener. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
	public enum Type {
		HEIGHT_300, HEIGHT_400
	}

	/** Renders nothing: with no ad loaded there is nothing to show. */
	public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
		return new View(context);
	}
}
