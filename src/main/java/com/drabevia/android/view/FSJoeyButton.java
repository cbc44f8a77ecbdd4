/*
 * A Button whose setTypeface ignores the passed typeface and instead loads a bundled font from app
 * assets, choosing the file by style. In the layout editor the call does nothing at all, so the
 * superclass typeface is left unchanged.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FSJoeyButton extends Button
{
	public FSJoeyButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FSJoeyButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FSJoeyButton(Context context)
	{
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf, int style)
	{
		// Only add font if not in edit mode
		if (!isInEditMode())
		{
			// Only the style picks the file: bold-italic uses the bold file, and any unlisted
			// style falls back to the regular file.
			switch (style)
			{
				case Typeface.NORMAL:
					// A new Typeface is loaded from assets on every call; nothing is cached here.
					super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FS-Joey-Regular.otf"));
					break;
				case Typeface.BOLD:
					super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FS-Joey-Bold.otf"));
					break;
				case Typeface.ITALIC:
					super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FS-Joey-Italic.otf"));
					break;
				case Typeface.BOLD_ITALIC:
					super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FS-Joey-Bold.otf"));
					break;
				default:
					super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FS-Joey-Regular.otf"));
					break;
			}
		}
	}
}
