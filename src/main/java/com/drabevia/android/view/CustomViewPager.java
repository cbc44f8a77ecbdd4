package com.drabevia.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.drabevia.android.util.UtilConfig;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes can be made slower or faster than usual.
 */
public class CustomViewPager extends ViewPager {

	private static final String TAG = "CustomViewPager";

	/**
	 * ViewPager's own easing for page scrolls.
	 */
	private static final Interpolator INTERPOLATOR = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			// Quintic ease-out: t = 0 gives 0, t = 1 gives 1 and t = 0.5 gives 0.96875.
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	/**
	 * Null when the replacement failed. setScrollDurationFactor then does nothing.
	 */
	private ScrollerCustomDuration scroller;

	public CustomViewPager(Context context) {
		super(context);
		init();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * ViewPager keeps its Scroller in the private field mScroller, so ours is put there by
	 * reflection. If that fails the pager keeps its usual speed.
	 */
	private void init() {
		try {
			// The name must match the field in the support library's ViewPager. If it is missing,
			// the catch below runs.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new ScrollerCustomDuration(getContext(), INTERPOLATOR);
			scrollerField.set(this, scroller);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// This drops the scroller the pager never received, so factors are not set on an
			// unused object.
			scroller = null;
			UtilConfig.logError(TAG, "Scroller not replaced", "Could not set the scroller of the view pager, the scroll duration factor is ignored", e);
		}
	}

	/**
	 * Multiplies the duration of page scrolls, e.g. 2 makes them take twice as long.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		if (scroller != null) {
			scroller.scrollFactor = scrollFactor;
		}
	}

	private static class ScrollerCustomDuration extends Scroller {

		/**
		 * 1 keeps the duration ViewPager asks for.
		 */
		private double scrollFactor = 1;

		ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The cast truncates: 250 ms times 1.5 gives 375, and times 0.333 gives 83.
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
		}
	}
}
