/* Stand-in for the Facebook Audience Network SDK: the called members only; it never loads an ad and calls no listener. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void loadAd() {
	}
}
