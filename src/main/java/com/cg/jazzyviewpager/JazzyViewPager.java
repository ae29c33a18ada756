package com.cg.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that turns its pages with a transition effect, remembers which object stands at each
 * position, and tells whether a person has dragged it since the flag was last cleared.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut
	}

	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();
	private boolean pagerTouched;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		if (effect == TransitionEffect.CubeOut) {
			// The page turns about its outer edge like the face of a cube: 90 degrees at one
			// page away.
			setPageTransformer(false, new PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					page.setPivotX(position < 0 ? page.getWidth() : 0);
					page.setPivotY(page.getHeight() * 0.5f);
					page.setRotationY(90f * position);
				}
			});
		} else {
			setPageTransformer(false, null);
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * The child view that holds the object stored for this position, or null.
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		if (o == null || getAdapter() == null)
			return null;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o))
				return v;
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			pagerTouched = true;
		return super.dispatchTouchEvent(ev);
	}

	public boolean isPagerTouched() {
		return pagerTouched;
	}

	public void setPagerTouched(boolean pagerTouched) {
		this.pagerTouched = pagerTouched;
	}
}
