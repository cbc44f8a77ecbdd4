/*
 * Shows a one-item popup menu. Its action moves the shared play queue to its autoplay position and
 * then asks the play zone fragment to play the next queued video. The currentlyAutoPlaying flag is
 * fixed at construction and only picks the label. The window is built on the first show() and can
 * be closed with dismiss().
 */
package com.drabevia.android.menu;

import android.view.View;

import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

import java.util.ArrayList;
import java.util.List;

public class AutoPlayVideoMenu {

    private static final String TAG = "AutoPlayVideoMenu";

    private final View anchorView;
    private final DrabeViaActivity activity;
    private PlayZoneFragment playZoneFragment;
    private final boolean currentlyAutoPlaying;
    private MenuWindow popupWindow;

    public AutoPlayVideoMenu(DrabeViaActivity activity, PlayZoneFragment playZoneFragment, View anchorView, boolean currentlyAutoPlaying) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.playZoneFragment = playZoneFragment;
        this.currentlyAutoPlaying = currentlyAutoPlaying;
    }

    private MenuWindow.ListItem[] getMenuElements(boolean currentlyAutoPlaying) {
        List<MenuWindow.ListItem> menuItems = new ArrayList<>();
        // Example: currentlyAutoPlaying true gives R.string.play, and false gives
        // R.string.play_next. The click action is the same in both cases.
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_c, currentlyAutoPlaying ? R.string.play : R.string.play_next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The queue is set at its autoplay point first. Only then does the fragment play
                // next, with USER_REQUESTED as the start reason and null as the second argument.
                PlayQueue.INSTANCE.setQueueAtAutoplay();
                playZoneFragment.playNextInQueue(VideoStartReasonEnum.USER_REQUESTED, null);
            }
        }));

        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    public void show() {
        if ( popupWindow == null ) {
            popupWindow = new MenuWindow(activity);
            // The flag is read only here, so the label is fixed by the first show().
            popupWindow.configureMenu(activity, anchorView, getMenuElements(currentlyAutoPlaying));
        }

        popupWindow.show();
    }

    /**
     * Does nothing if show() has never been called, since the window is only created there.
     */
    public void dismiss() {
        if ( popupWindow != null ) {
            popupWindow.dismiss();
        }
    }
}
