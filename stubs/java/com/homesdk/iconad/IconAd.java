/* Stand-in for the homesdk in-house ad SDK: the called members only; it never loads an ad. */
package com.homesdk.iconad;

import android.content.Context;
import android.widget.ImageView;

public class IconAd {
	public IconAd(Context context, String publisherId, ImageView imageView) {
	}
}
