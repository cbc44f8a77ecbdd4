/*
 * An EditText whose setTypeface ignores the passed typeface and loads a bundled font from app
 * assets, chosen by style. Each constructor calls init after the superclass constructor. In the
 * layout editor, setTypeface sets no font, so the superclass typeface stays as it was.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FSJoeyEditText extends EditText {

    public FSJoeyEditText(Context context) {
        super(context);
        init();
    }

    public FSJoeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FSJoeyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only add font if not in edit mode
        if (!isInEditMode()) {
            // Only the style selects the asset: bold-italic reuses the bold file, and any other
            // value falls back to the regular one.
            switch (style) {
                case Typeface.NORMAL:
                    // Each call reads the font from assets again, since no Typeface is kept
                    // between calls.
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
