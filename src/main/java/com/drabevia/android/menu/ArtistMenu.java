/*
 * Builds and shows a popup menu of actions on all videos of one artist, given by artistId and
 * name. The actions are: open the artist zone, add all videos to a playlist, or play, shuffle or
 * queue them. The items are created on the first show(), and the MenuWindow is reused afterwards.
 * Each listener hands artistId and, for the queue actions, the videoQueuedFrom source straight to
 * the activity.
 */
package com.drabevia.android.menu;

import android.view.View;

import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.List;

public class ArtistMenu {

    private final View anchorView;
    private final DrabeViaActivity activity;
    private final long artistId;
    private final String artist;
    private final VideoQueuedFromEnum videoQueuedFrom;
    /**
     * Created lazily by show() and kept for later calls.
     */
    private MenuWindow popupWindow;

    public ArtistMenu(DrabeViaActivity activity, View anchorView, VideoQueuedFromEnum videoQueuedFrom, long artistId, String artist) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.artistId = artistId;
        this.artist = artist;
        this.videoQueuedFrom = videoQueuedFrom;
    }

    private MenuWindow.ListItem[] getMenuElements() {
        List<MenuWindow.ListItem> menuItems = new ArrayList<>();
        // The artist-zone link is hidden when videoQueuedFrom is ARTIST_VIDEOS. That gives five
        // items instead of six.
        if ( videoQueuedFrom != VideoQueuedFromEnum.ARTIST_VIDEOS) {
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_artist_c, R.string.artist_zone, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.navigateToArtistByArtistId(artistId, artist);
                }
            }));
        }
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_playlist_c, R.string.add_all_to_playlist, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the queue items, adding to a playlist passes only the artist id, with no
                // source or flags.
                activity.loadAllVideosOnArtistToBeAddedToPlaylist(artistId);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_c, R.string.play_all_now, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four queue items call one activity method with these argument sets: play-all
                // (NEXT, true, true, false), shuffle (NEXT, true, true, true), add-to-queue (END,
                // false, true, false) and play-next (NEXT, false, true, false).
                activity.loadAllVideosOnArtistToBeQueued(artistId, videoQueuedFrom, PlayQueue.AddPosition.NEXT, true, true, false);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_shuffle_c, R.string.text_shuffle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadAllVideosOnArtistToBeQueued(artistId, videoQueuedFrom, PlayQueue.AddPosition.NEXT, true, true, true);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_playqueue_c, R.string.add_all_to_play_queue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnArtistToBeQueued(artistId, videoQueuedFrom, PlayQueue.AddPosition.END, false, true, false);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_all_c, R.string.play_next_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnArtistToBeQueued(artistId, videoQueuedFrom, PlayQueue.AddPosition.NEXT, false, true, false);
            }
        }));
        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    /**
     * The window and its items are built on the first call only; later calls reuse them.
     */
    public void show() {
        if ( popupWindow == null ) {
            popupWindow = new MenuWindow(activity);
            popupWindow.configureMenu(activity, anchorView, getMenuElements());
        }

        popupWindow.show();
    }
}
