/*
 * Touch listener that adds callbacks for a click and for swipes left, right, up and down.
 */
package com.drabevia.android.listener;

import android.view.View;

public interface OnSwipeTouchListener extends View.OnTouchListener {
    void onClick();
    void onSwipeLeft();
    void onSwipeRight();
    void onSwipeTop();
    void onSwipeBottom();
}
