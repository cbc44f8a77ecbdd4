/*
 * Builds and shows a popup menu of actions for the video currently in the player, anchored to a
 * given view. The item list is assembled once, on the first show(), and that configured MenuWindow
 * is reused for later shows. Items that need the playing video's id are added only when that video
 * is not null, so without it the menu offers just the quality choice. Click handlers call back
 * into the activity, the player or the shared StarsDB instance, and dismiss() acts only once a
 * window exists.
 */
package com.drabevia.android.menu;

import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.ChooseStreamQualityDialogFragment;
import com.drabevia.android.player.PlayerStats;
import com.drabevia.android.player.VzPlayer;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerSettingsMenu {

    private final DrabeViaActivity activity;
    /**
     * Created lazily by show() and null until then, which is the case dismiss() checks for.
     */
    private MenuWindow popupWindow;
    private final VideoOverviewView videoOverviewBeingPlayed;
    private final VzPlayer player;
    private final View anchorView;
    /**
     * Optional; when not null it is attached to the window on every show(), not just the first.
     */
    private final PopupWindow.OnDismissListener listener;

    public PlayerSettingsMenu(DrabeViaActivity activity, View anchorView, VzPlayer player, VideoOverviewView videoOverviewBeingPlayed,
                              PopupWindow.OnDismissListener listener){
        this.activity = activity;
        this.anchorView = anchorView;
        this.player = player;
        this.videoOverviewBeingPlayed = videoOverviewBeingPlayed;
        this.listener = listener;

    }

    /**
     * Items come out in display order: add to playlist, choose quality, star. The first and last
     * need the playing video, so the array holds one item when it is null and three otherwise.
     */
    private MenuWindow.ListItem[] getMenuElements(){
        List<MenuWindow.ListItem> menuItems = new ArrayList<MenuWindow.ListItem>();

        if (this.videoOverviewBeingPlayed != null){

            menuItems.add(new MenuWindow.ListItem(R.drawable.button_playlist_c, R.string.add_to_playlist, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showDialogToAddToAccountPlaylist(Collections.singletonList(videoOverviewBeingPlayed.getId()));
                }
            }));
        }

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_video_setting_c, R.string.choose_quality, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quality dialog is opened by class and receives this menu's player through
                // the initialising callback.
                activity.showDialogFragment(ChooseStreamQualityDialogFragment.class, new FragmentInitializing<DirtyElementEnum, ChooseStreamQualityDialogFragment>() {
                    @Override
                    public void initialiseFragment(ChooseStreamQualityDialogFragment fragment) {
                        fragment.initialise(player);
                    }
                }, null,false);
            }
        }));

        if (this.videoOverviewBeingPlayed != null){
            // Starred state for the icon is read once, when the items are built. Because show()
            // caches the window, the icon reflects the state at first show; the toggle reads the
            // state at click time.
            final boolean isStarred = StarsDB.INSTANCE.isVideoOverviewStarred(this.videoOverviewBeingPlayed.getId());

            menuItems.add(new MenuWindow.ListItem(isStarred ? R.drawable.ic_star2_on : R.drawable.ic_star2, R.string.star, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Player stats may be absent, so they are only touched when present.
                    final PlayerStats playerStats = player.getPlayerStats();
                    if (playerStats != null){
                        playerStats.setStarred(true);
                    }
                    // Toggles the current starred state
                    final boolean currentlyStarred = StarsDB.INSTANCE.isVideoOverviewStarred(videoOverviewBeingPlayed.getId());
                    // Writes the inverse of the state read just above, so each click flips it,
                    // with a fixed source string as the last argument.
                    StarsDB.INSTANCE.setVideoOverviewStarred((Checkable) null, videoOverviewBeingPlayed.getId(), !currentlyStarred ,"Player controls");
                }
            }));
        }
        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    public void show(){
        // Only the first call builds the window and its items; later calls reuse both, so icons
        // and item set reflect the state at first show.
        if (popupWindow == null){
            popupWindow = new MenuWindow(activity);
            popupWindow.configureMenu(this.activity, this.anchorView, getMenuElements());
        }

        if (listener != null){
            popupWindow.setOnDismissListener(listener);
        }

        popupWindow.show();
    }

    /**
     * Does nothing if show() was never called.
     */
    public void dismiss(){
        if (popupWindow != null){
            popupWindow.dismiss();
        }
    }
}
