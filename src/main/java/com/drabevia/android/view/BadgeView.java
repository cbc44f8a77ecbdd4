package com.drabevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small text label beside a tab title, e.g. the number of items in the tab. Its look comes from
 * the layout that holds it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}

	/**
	 * Layout XML inflation uses this constructor, so it must stay.
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
