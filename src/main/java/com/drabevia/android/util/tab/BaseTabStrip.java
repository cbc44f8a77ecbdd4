/*
 * A LinearLayout base for tab strips; each constructor passes its arguments to the matching
 * LinearLayout constructor and keeps the Context for subclasses.
 */
package com.drabevia.android.util.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseTabStrip extends LinearLayout
{

	protected final Context context;

	public BaseTabStrip(Context context)
	{
		super(context);
		this.context = context;
	}

	public BaseTabStrip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public BaseTabStrip(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}
}
