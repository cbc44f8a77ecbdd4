/*
 * Radio button that swaps whatever typeface it is given for a bundled asset font file, picked only
 * by the style argument.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Generic FSJoey implementation
 * 
 */
public class FSJoeyRadioButton extends RadioButton {

	public FSJoeyRadioButton(Context context) {
		super(context);
		init();
	}

	public FSJoeyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FSJoeyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		if (isInEditMode()) {
			return;
		}

	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// In the layout editor it returns before calling the superclass, so no font is set there
		// and no asset is read.
		if (isInEditMode()) {
			return;
		}

		// tf is ignored and style only picks a file: bold italic falls back to the bold file and
		// any other value to regular, with no synthetic styling. Each call loads a new Typeface
		// from assets.
		switch (style) {
		case android.graphics.Typeface.NORMAL:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/FS-Joey-Regular.otf"));
			break;
		case android.graphics.Typeface.BOLD:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/FS-Joey-Bold.otf"));
			break;
		case android.graphics.Typeface.ITALIC:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/FS-Joey-Italic.otf"));
			break;
		case android.graphics.Typeface.BOLD_ITALIC:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/FS-Joey-Bold.otf"));
			break;
		default:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/FS-Joey-Regular.otf"));
			break;
		}
	}
}
