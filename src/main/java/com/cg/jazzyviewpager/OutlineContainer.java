package com.cg.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that a pager page may be wrapped in; the page itself is its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
