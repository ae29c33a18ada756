/* Stand-in for the Facebook Audience Network SDK: the called members only; it never loads an ad and calls no listener. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
	public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
		super(context);
	}
}
