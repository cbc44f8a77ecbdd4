package com.drabevia.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Parses a colour written as hex, with or without the leading '#': "#RRGGBB", "RRGGBB" or
     * "#AARRGGBB".
     */
    public static int convertHexStringToColor(String hexColor) {
        String trimmed = hexColor.trim();
        // Color.parseColor throws IllegalArgumentException for any other form. A null hexColor
        // throws NullPointerException at trim.
        return Color.parseColor(trimmed.startsWith("#") ? trimmed : "#" + trimmed);
    }

    /**
     * The colour of the hex string with its alpha replaced by an opacity percentage; e.g. 80 gives
     * 80% opaque (alpha 204).
     */
    public static int convertHexStringToColor(String hexColor, int opacityPercent) {
        int color = convertHexStringToColor(hexColor);
        // The product is an int and the division is float, then rounded. e.g. 80 gives 20400 / 100
        // = 204, and 50 gives 127.5, which rounds to 128.
        int alpha = Math.round(opacityPercent * 255 / 100f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A size whose width is the ratio of the available width and whose height keeps the aspect
     * ratio of the original size; e.g. 1080 wide, ratio 1/3 and 320x180 give 360x202.
     */
    public static Point getSizeResizedByWidthRatio(int availableWidth, double widthRatio, Point originalSize) {
        int width = (int) (availableWidth * widthRatio);
        // The product is computed as a long so it cannot overflow int. It is truncated, e.g. 360 *
        // 180 / 320 = 202.5 gives 202. An originalSize.x of 0 throws ArithmeticException.
        int height = (int) ((long) width * originalSize.y / originalSize.x);
        return new Point(width, height);
    }

    /**
     * Closes the soft keyboard if one of the views has it open.
     */
    public static void hideImeKeyboardFor(Context context, View... views) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The widest item view of the adapter when measured without limits; each view type's view is
     * reused between items, as a list would.
     */
    public static int measureMaxWidthOfListAdapter(Context context, ListAdapter listAdapter) {
        int maxWidth = 0;
        // Passed only as the parent for getView. It is never attached to a window.
        ViewGroup measureParent = new FrameLayout(context);
        // Indexed by view type, which must lie from 0 to getViewTypeCount() - 1. A negative type
        // gets no reused view.
        View[] itemViews = new View[listAdapter.getViewTypeCount()];
        // UNSPECIFIED lets each item report its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            int viewType = listAdapter.getItemViewType(i);
            View itemView = listAdapter.getView(i, viewType >= 0 ? itemViews[viewType] : null, measureParent);
            if (viewType >= 0) {
                itemViews[viewType] = itemView;
            }
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
