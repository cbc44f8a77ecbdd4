package com.drabevia.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Works around Android issue 5497: in a full screen window, adjustResize does not shrink the
 * layout when the soft keyboard opens. The fragment container is given the height left visible
 * above the keyboard, and the observer hears when the keyboard opens and closes.
 */
public final class AndroidBug5497Workaround {

    /**
     * Told when the keyboard starts or stops covering part of the screen.
     */
    public interface KeyboardResizedScreenObserver {
        void keyboardVisible();

        void keyboardNonVisible();
    }

    private final KeyboardResizedScreenObserver observer;
    private final View parentContainer;
    private final View fragmentContainer;
    private final ViewGroup.LayoutParams fragmentContainerLayoutParams;
    private final int originalFragmentContainerHeight;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;
    /**
     * Starts false, so the observer is first told when the keyboard is found open.
     */
    private boolean keyboardVisible;

    /**
     * Call once the activity's content view is set, so both containers can be found.
     */
    public static void assistActivity(Activity activity, KeyboardResizedScreenObserver observer, int parentContainerId, int fragmentContainerId) {
        // The instance is referenced only by the layout listener it registers.
        new AndroidBug5497Workaround(activity, observer, parentContainerId, fragmentContainerId);
    }

    private AndroidBug5497Workaround(Activity activity, KeyboardResizedScreenObserver observer, int parentContainerId, int fragmentContainerId) {
        this.observer = observer;
        parentContainer = activity.findViewById(parentContainerId);
        fragmentContainer = activity.findViewById(fragmentContainerId);
        fragmentContainerLayoutParams = fragmentContainer.getLayoutParams();
        // The height as declared in the layout, which may be MATCH_PARENT or WRAP_CONTENT. It is
        // put back when the keyboard closes.
        originalFragmentContainerHeight = fragmentContainerLayoutParams.height;
        parentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the tree. The work is skipped unless the visible
                // bottom has moved.
                possiblyResizeFragmentContainer();
            }
        });
    }

    /**
     * The keyboard counts as open when it hides more than a quarter of the window.
     */
    private void possiblyResizeFragmentContainer() {
        Rect visibleFrame = new Rect();
        parentContainer.getWindowVisibleDisplayFrame(visibleFrame);
        // The visible frame's bottom, in screen coordinates. While the keyboard is open, this is
        // where the keyboard starts.
        int usableHeightNow = visibleFrame.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int windowHeight = parentContainer.getRootView().getHeight();
            // e.g. a 1920 window with its visible bottom at 1100 hides 820 > 480, so the keyboard
            // counts as open. A 100 px system bar hides too little to count.
            boolean keyboardVisibleNow = windowHeight - usableHeightNow > windowHeight / 4;
            if (keyboardVisibleNow) {
                // the container ends where the keyboard starts
                int[] fragmentContainerLocation = new int[2];
                fragmentContainer.getLocationOnScreen(fragmentContainerLocation);
                // e.g. container top at 200 and visible bottom at 1100 gives a height of 900. The
                // max keeps the height at 0 or more when the container starts below the visible
                // bottom.
                fragmentContainerLayoutParams.height = Math.max(0, usableHeightNow - fragmentContainerLocation[1]);
            } else {
                fragmentContainerLayoutParams.height = originalFragmentContainerHeight;
            }
            // The layout params are changed in place, so a new layout is needed for them to take
            // effect.
            fragmentContainer.requestLayout();
            usableHeightPrevious = usableHeightNow;

            // The observer is told only when the state changes, not on every resize.
            if (keyboardVisibleNow != keyboardVisible) {
                keyboardVisible = keyboardVisibleNow;
                if (keyboardVisible) {
                    observer.keyboardVisible();
                } else {
                    observer.keyboardNonVisible();
                }
            }
        }
    }
}
