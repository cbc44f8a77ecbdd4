/*
 * Button that renders its text in the FS Joey font loaded from the app's assets. Whenever
 * setTypeface(Typeface, int) is called, the requested style picks the regular, bold or italic
 * asset file. This includes the call the framework makes to apply the XML text style during
 * inflation.
 */
package com.drabevia.android.util.fsjoey;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FSJoeyButton extends Button {
    /////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////
    public FSJoeyButton(Context context, AttributeSet attrs, int defStyle) {
        // All three constructors simply delegate, so the font comes only from the setTypeface
        // override.
        super(context, attrs, defStyle);
    }

    public FSJoeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSJoeyButton(Context context) {
        super(context);
    }

    ////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////

    @Override
    public void setTypeface(Typeface tf, int style) {

        // Don't run this code in Android Studio Tools preview!
        if(isInEditMode()) return;

        // Each call builds a new Typeface from the asset file, and only the style value decides
        // which file is read.
        switch(style){
            case Typeface.NORMAL:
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
            // Any style value outside the four constants falls back to the regular file.
            default:
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FS-Joey-Regular.otf"));
                break;
        }
    }
}
