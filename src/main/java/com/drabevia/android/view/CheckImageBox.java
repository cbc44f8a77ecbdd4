package com.drabevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Checkable ImageButton. You still need a selector that provides a different background for the checked state.
 */
public class CheckImageBox extends ImageButton
{

	/**
	 * Merged into the drawable state so a selector can draw a checked background.
	 */
	private boolean mChecked;
	private static final int[] STATE_CHECKED = { android.R.attr.state_checked };

	public CheckImageBox(Context context)
	{
		super(context);

	}

	public CheckImageBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public CheckImageBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		final int[] drawableState;
		if (mChecked)
		{
			// One extra slot is reserved for the checked state that is merged in next.
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, STATE_CHECKED);
		}
		else
		{
			drawableState = super.onCreateDrawableState(extraSpace);
		}
		return drawableState;
	}

	/**
	 * Sets checked to val. Forces a refresh of the drawable state
	 */
	public void setChecked(boolean val)
	{
		if (mChecked != val)
		{
			mChecked = val;
			refreshDrawableState();
		}
	}

	/**
	 * @return checked
	 */
	public boolean isChecked()
	{
		return mChecked;
	}

	/**
	 * Toggles the checked state
	 */
	public void toggle()
	{
		setChecked(!mChecked);
	}
}
