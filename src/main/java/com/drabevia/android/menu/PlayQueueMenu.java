/*
 * Builds and shows a popup menu for the play queue. It offers clear all, and, when there is no
 * cast connection, shuffle and a loop toggle. Clear opens a dialog that is given the play zone
 * fragment. Shuffle and loop change the shared PlayQueue singleton and then ask the fragment to
 * redraw. The window and items are created on the first show(), but every show() relabels the loop
 * item from the current loop state and remeasures.
 */
package com.drabevia.android.menu;

import android.view.View;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.ClearPlayQueueDialogFragment;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.util.backstack.FragmentInitializing;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueMenu {

    private static final String TAG = "PlayQueueMenu";

    private final View anchorView;
    private final DrabeViaActivity activity;
    private final PlayZoneFragment playZoneFragment;
    private MenuWindow popupWindow;
    /**
     * Stays null if a cast connection existed at the first show, because the item is then never
     * created; show() checks for this.
     */
    private MenuWindow.ListItem loopMenu;

    public PlayQueueMenu(DrabeViaActivity activity, View anchorView, PlayZoneFragment playZoneFragment) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.playZoneFragment = playZoneFragment;
    }

    private MenuWindow.ListItem[] getMenuElements() {
        List<MenuWindow.ListItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_remove_all_c, R.string.clear_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showDialogFragment(ClearPlayQueueDialogFragment.class, new FragmentInitializing<DirtyElementEnum, ClearPlayQueueDialogFragment>() {
                    @Override
                    public void initialiseFragment(ClearPlayQueueDialogFragment fragment) {
                        fragment.setPlayZoneFragment(playZoneFragment);
                    }
                }, null, false);
            }
        }));
        // The cast connection is checked only when the items are first built. A later change in
        // connection does not add or remove these items.
        if ( activity.getCastConnection() == null ) {
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_shuffle_c, R.string.text_shuffle, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayQueue.INSTANCE.shuffle();
                    playZoneFragment.redrawDueToPlayQueueChange();
                }
            }));
            loopMenu = new MenuWindow.ListItem(R.drawable.button_loop_c, R.string.loop_on, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles loop on the shared queue. The menu's label catches up on the next
                    // show(), not right away.
                    PlayQueue.INSTANCE.setLoop(!PlayQueue.INSTANCE.isLoop());
                    playZoneFragment.redrawDueToPlayQueueChange();
                }
            });
            menuItems.add(loopMenu);
        }
        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    public void show() {
        if ( popupWindow == null ) {
            popupWindow = new MenuWindow(activity);
            popupWindow.configureMenu(activity, anchorView, getMenuElements());
        }
        if ( loopMenu != null ) {
            // The title names what a click would do. With loop on, the item shows loop_off with
            // the enabled icon; with loop off, it shows loop_on with the plain icon.
            if (PlayQueue.INSTANCE.isLoop()) {
                loopMenu.titleResourceId = R.string.loop_off;
                loopMenu.iconResourceId = R.drawable.button_loop_enabled_c;
            } else {
                loopMenu.titleResourceId = R.string.loop_on;
                loopMenu.iconResourceId = R.drawable.button_loop_c;
            }
        }
        // The width is remeasured because the new title may be wider or narrower than the previous
        // one.
        popupWindow.remeasure();
        popupWindow.show();
    }
}
