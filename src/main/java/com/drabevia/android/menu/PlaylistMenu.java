/*
 * Shows a popup menu of bulk actions for a whole playlist, anchored to a view, built on the first
 * show() and reused afterwards. Each item forwards the playlist, together with the queue source
 * and extra info given at construction, to a DrabeViaActivity method, so loading and queueing
 * happen in the activity. The view-playlist item is left out when the queue source is PLAYLIST.
 * This class offers no dismiss method; the window is only shown from here.
 */
package com.drabevia.android.menu;

import android.view.View;

import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.List;

public class PlaylistMenu {

    private final DrabeViaActivity activity;
    /**
     * Created lazily by show() and kept for later calls.
     */
    private MenuWindow popupWindow;
    private final VideoQueuedFromEnum videoQueuedFrom;
    private final String extraInfo;
    private final PlaylistView playlist;
    private final View anchorView;

    public PlaylistMenu(DrabeViaActivity activity, View anchorView, VideoQueuedFromEnum videoQueuedFrom, String extraInfo, PlaylistView playlist){
        this.activity = activity;
        this.anchorView = anchorView;
        this.playlist = playlist;
        this.videoQueuedFrom = videoQueuedFrom;
        this.extraInfo = extraInfo;

    }

    /**
     * Items in order: view playlist, add all to playlist, play all now, shuffle, add all to play
     * queue, play next all. With a PLAYLIST source the first is skipped, giving five items instead
     * of six.
     */
    private MenuWindow.ListItem[] getMenuElements(){
        final List<MenuWindow.ListItem> menuItems = new ArrayList<MenuWindow.ListItem>();


        if (this.videoQueuedFrom != VideoQueuedFromEnum.PLAYLIST){
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_playlist_c, R.string.view_playlist, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.navigateToPlaylist(playlist);
                }
            }));
        }

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_playlist_c, R.string.add_all_to_playlist, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnPlaylistToBeAddedToPlaylist(playlist);
            }
        }));

        // The four queueing items differ only in arguments. Play all now uses NEXT with the first
        // flag true and the last false; shuffle is identical except the last flag is true; add to
        // queue uses END and play next uses NEXT, both with the first flag false.
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_c, R.string.play_all_now, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnPlaylistToBeQueued(playlist, videoQueuedFrom, extraInfo, PlayQueue.AddPosition.NEXT, true, true, false);
            }
        }));

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_shuffle_c, R.string.text_shuffle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnPlaylistToBeQueued(playlist, videoQueuedFrom, extraInfo, PlayQueue.AddPosition.NEXT, true, true, true);
            }
        }));

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_playqueue_c, R.string.add_all_to_play_queue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnPlaylistToBeQueued(playlist, videoQueuedFrom, extraInfo,PlayQueue.AddPosition.END, false, true, false);
            }
        }));

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_all_c, R.string.play_next_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnPlaylistToBeQueued(playlist, videoQueuedFrom, extraInfo, PlayQueue.AddPosition.NEXT, false, true, false);
            }
        }));

        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    /**
     * The first call builds the window and items; later calls just show the same window again.
     */
    public void show(){
        if (popupWindow == null){
            popupWindow = new MenuWindow(activity);
            popupWindow.configureMenu(this.activity, this.anchorView, getMenuElements());
        }

        popupWindow.show();
    }
}
