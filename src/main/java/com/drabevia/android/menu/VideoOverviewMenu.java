/*
 * Shows a popup menu of actions for a single video, anchored to a view, whose items depend on
 * where the video is listed. For most sources, play and queue items call the activity's
 * queueVideos with a one-element list. In the play queue and in an account playlist, play and
 * remove are delegated to listeners the caller supplies through the two setters. Those setters
 * must run before the first show(), because the items are built once then and the remove items
 * take the listener values current at that moment. The built window is kept and shown again on
 * later calls.
 */
package com.drabevia.android.menu;

import android.view.View;

import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoOverviewMenu {

    private static final String TAG = "VideoOverviewMenu";

    /**
     * Created lazily by show(); null until then, which is what dismiss() checks.
     */
    private MenuWindow popupWindow;
    private final DrabeViaActivity activity;
    private final VideoOverviewView videoOverview;
    private final VideoQueuedFromEnum videoQueuedFrom;
    private final View anchorView;

    /**
     * Set by setPlayQueueListeners. The play listener is read when the item is clicked, but the
     * remove listener is copied into its item when the items are built.
     */
    private View.OnClickListener playQueuePlayListener;
    private View.OnClickListener playQueueRemoveListener;
    /**
     * Set by setAccountPlaylistListeners; the remove listener is copied into its item when the
     * items are built.
     */
    private View.OnClickListener accountPlaylistRemoveListener;
    private View.OnClickListener accountPlaylistMoveUpListener;
    private View.OnClickListener accountPlaylistMoveDownListener;

    public VideoOverviewMenu(DrabeViaActivity activity, View anchorView, VideoQueuedFromEnum videoQueuedFrom, VideoOverviewView videoOverview){
        this.activity = activity;
        this.anchorView = anchorView;
        this.videoOverview = videoOverview;
        this.videoQueuedFrom = videoQueuedFrom;

    }

    /**
     * For example, from PLAY_QUEUE the items are play, add to playlist, remove, artist zone; from
     * ACCOUNT_PLAYLIST they are play, add to play queue, artist zone, play next, remove from
     * playlist; from ARTIST_VIDEOS they are play, add to playlist, add to play queue, play next.
     */
    private MenuWindow.ListItem[] getMenuElements(){
        List<MenuWindow.ListItem> menuItems = new ArrayList<MenuWindow.ListItem>();

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_c, R.string.play, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the play queue the video is already queued, so play goes through the caller's
                // listener. Every other source queues it at NEXT with both flags true.
                switch (videoQueuedFrom){
                    case PLAY_QUEUE:
                        playQueuePlayListener.onClick(view);
                        break;
                    default:
                        activity.queueVideos(PlayQueue.AddPosition.NEXT, videoQueuedFrom, 0, null, Collections.singletonList(videoOverview), true, true);
                }
            }
        }));

        if (videoQueuedFrom != VideoQueuedFromEnum.ACCOUNT_PLAYLIST){
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_playlist_c, R.string.add_to_playlist, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showDialogToAddToAccountPlaylist(Collections.singletonList(videoOverview.getId()));
                }
            }));
        }

        // Within the play queue, remove replaces the add-to-queue and play-next items, which are
        // skipped below.
        if (videoQueuedFrom == VideoQueuedFromEnum.PLAY_QUEUE){

            menuItems.add(new MenuWindow.ListItem(R.drawable.button_remove_c, R.string.remove, playQueueRemoveListener));
        }

        if (videoQueuedFrom != VideoQueuedFromEnum.PLAY_QUEUE) {
            // Same call as play but at END with the first flag false.
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_playqueue_c, R.string.add_to_play_queue, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.queueVideos(PlayQueue.AddPosition.END, videoQueuedFrom, 0, null,Collections.singletonList(videoOverview), false, true);
                }
            }));
        }

        if (videoQueuedFrom != VideoQueuedFromEnum.ARTIST_VIDEOS){
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_artist_c, R.string.artist_zone, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigates by the video's primary artist id and passes the primary artist
                    // value along.
                    activity.navigateToArtistByArtistId(videoOverview.getPrimaryArtistId(), videoOverview.getPrimaryArtist());
                }
            }));
        }

        if (videoQueuedFrom != VideoQueuedFromEnum.PLAY_QUEUE) {
            // Same call as play but with the first flag false.
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_all_c, R.string.play_next, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.queueVideos(PlayQueue.AddPosition.NEXT, videoQueuedFrom, 0, null,Collections.singletonList(videoOverview), false, true);
                }
            }));
        }

        if (videoQueuedFrom == VideoQueuedFromEnum.ACCOUNT_PLAYLIST){
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_remove_c, R.string.remove_from_playlist, accountPlaylistRemoveListener));
        }

        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    public void show(){
        if (popupWindow == null){
            popupWindow = new MenuWindow(activity);
            popupWindow.configureMenu(this.activity, this.anchorView, getMenuElements());
        }

        popupWindow.show();
    }

    public void dismiss(){
        if (popupWindow != null){
            popupWindow.dismiss();
        }
    }

    /**
     * Needed for a PLAY_QUEUE menu before its first show(), since the play item calls the play
     * listener directly.
     */
    public void setPlayQueueListeners(View.OnClickListener playQueuePlayListener, View.OnClickListener playQueueRemoveListener){
        this.playQueuePlayListener = playQueuePlayListener;
        this.playQueueRemoveListener = playQueueRemoveListener;
    }

    /**
     * Needed for an ACCOUNT_PLAYLIST menu before its first show(), so the remove-from-playlist
     * item gets a listener.
     */
    public void setAccountPlaylistListeners(View.OnClickListener accountPlaylistRemoveListener, View.OnClickListener accountPlaylistMoveUpListener, View.OnClickListener accountPlaylistMoveDownListener){
        this.accountPlaylistRemoveListener = accountPlaylistRemoveListener;
        this.accountPlaylistMoveUpListener = accountPlaylistMoveUpListener;
        this.accountPlaylistMoveDownListener = accountPlaylistMoveDownListener;
    }

}
