/*
 * Horizontal scroll view that reports when scrolling has stopped by polling its scroll offset.
 * startScrollerTask records the current offset and posts scrollerTask after 800 ms. The task then
 * compares offsets every 100 ms and calls the listener once two checks in a row see the same
 * offset. setCancelScrollerTask(true) makes any posted check return without reporting or
 * rescheduling.
 */
package com.drabevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ZoneCarouselView extends HorizontalScrollView {
    public static final String TAG = null;

    private OnScrollStoppedListener onScrollStoppedListener;

    private final int checkDelay = 100;
    private final int startDelay = 800;

    private int initialPosition;
    private boolean cancelScrollerTask = false;
    private Runnable scrollerTask;


    public ZoneCarouselView(Context context) {
        super(context);
        initScrollerTask();
    }

    public ZoneCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollerTask();
    }

    private void initScrollerTask() {
        // The task is created here and every constructor calls this, so scrollerTask is
        // never null.
        scrollerTask = new Runnable() {

            // Example: started at offset 120, the first check sees 300, stores it and rechecks 100
            // ms later; if the offset is still 300, the listener fires and polling ends. If
            // nothing moved within the first 800 ms, the first check fires at once.
            public void run() {
                if (!cancelScrollerTask) {
                    int newPosition = getScrollX();
                    if (initialPosition - newPosition == 0) { // has stopped

                        if (onScrollStoppedListener != null) {

                            onScrollStoppedListener.onScrollStopped(ZoneCarouselView.this);
                        }
                    } else {
                        initialPosition = getScrollX();
                        ZoneCarouselView.this.postDelayed(scrollerTask, checkDelay);
                    }
                }
            }
        };
    }

    public ZoneCarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollerTask();
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener onScrollStoppedListener) {
        this.onScrollStoppedListener = onScrollStoppedListener;
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped(View view);
    }

    public interface OnDrawFinishedListener {
        void onDrawFinished();
    }

    /**
     * Clears the cancel flag first; otherwise the newly posted check would return without doing
     * anything.
     */
    public void startScrollerTask() {
        setCancelScrollerTask(false);
        initialPosition = getScrollX();
        ZoneCarouselView.this.postDelayed(scrollerTask, startDelay);
    }

    public void setCancelScrollerTask(boolean cancelScrollerTask) {
        this.cancelScrollerTask = cancelScrollerTask;
    }

}
