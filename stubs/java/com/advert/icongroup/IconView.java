/* Stand-in for the advert icon-group ad SDK: the called members only; it never loads an ad and calls no listener. */
package com.advert.icongroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IconView extends ImageView {
	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
