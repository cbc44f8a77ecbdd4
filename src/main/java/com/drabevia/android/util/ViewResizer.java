/*
 * Scales a view so its height keeps the default height-to-width proportion for a chosen width.
 * adjustRatio can rescale the width first, then resize or calculate derives the height.
 */
package com.drabevia.android.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewResizer {
    private final View view;

    private final int defaultHeight;
    private final int defaultWidth;
    private int newWidth;
    private int newHeight;

    public ViewResizer(View view, int newWidth, int defaultHeight, int defaultWidth) {
        this.view = view;
        this.defaultHeight = defaultHeight;
        this.defaultWidth = defaultWidth;
        this.newWidth = newWidth;
    }

    public ViewResizer adjustRatio(double horizontalRatio, double verticalRatio) {
        if (horizontalRatio != 0 && verticalRatio != 0) {
            // The width is multiplied by horizontal over vertical, so 300 with ratios 4 and 2
            // becomes 600; a zero ratio leaves it unchanged.
            newWidth = (int) (newWidth * (horizontalRatio / verticalRatio));
        }
        return this;
    }

    public void resize() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        double heightWidthRatio = newWidth / (double) defaultWidth;
        // A width of 200 with defaults of 100 high by 400 wide gives a height of 50.
        newHeight = (int) (defaultHeight * heightWidthRatio);
        params.height = newHeight;
        params.width = newWidth;
        view.setLayoutParams(params);
    }

    public void calculate() {
        double heightWidthRatio = newWidth / (double) defaultWidth;
        newHeight = (int) (defaultHeight * heightWidthRatio);
    }

    public int getNewHeight() {
        return newHeight;
    }

    public int getNewWidth() {
        return newWidth;
    }
}
