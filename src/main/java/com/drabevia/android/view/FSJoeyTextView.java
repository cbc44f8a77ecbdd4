/*
 * Text view that parses its initial text as HTML and swaps any typeface it is given for a bundled
 * asset font picked by style.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Generic FSJoey implementation
 * 
 */
public class FSJoeyTextView extends TextView {

	public FSJoeyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FSJoeyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FSJoeyTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Runs before the edit-mode check, so it applies in the layout editor too; only text
		// present at construction is parsed, and toString drops any existing styling first.
		setText(Html.fromHtml(getText().toString()));

		if (isInEditMode()) {
			return;
		}

	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		if (isInEditMode()) {
			return;
		}

		// Style alone picks the font file and tf is ignored; bold italic uses the bold file and
		// unknown styles the regular one, loaded afresh on each call.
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
