/*
 * A ProgressBar that each of its three constructors puts into indeterminate mode, so it animates
 * with no progress value set.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown while content loads; callers only show and hide it.
 */
public class LoadingDrabeviaView extends ProgressBar {

	public LoadingDrabeviaView(Context context) {
		super(context);
		init();
	}

	public LoadingDrabeviaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingDrabeviaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs after super has applied any layout attributes, so it overrides an indeterminate setting
	 * given there.
	 */
	private void init() {
		setIndeterminate(true);
	}
}
