/*
 * Shows a popup menu of bulk actions on a list of videos, anchored to a view, with the window and
 * its five items built on the first show() and reused afterwards. Queue items pass the list and
 * the queue source to the activity's queueVideos, varying position and flags. The playlist item
 * converts the list to ids first. The list given at construction is stored as is and read when an
 * item is clicked.
 */
package com.drabevia.android.menu;

import android.view.View;

import com.drabevia.android.R;
import com.drabevia.android.Utils;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoOverviewsMenu {

    private static final String TAG = "VideoOverviewsMenu";

    private final DrabeViaActivity activity;
    private final List<VideoOverviewView> videoOverviews;
    /**
     * Created lazily by show() and kept for later calls.
     */
    private MenuWindow popupWindow;
    private final VideoQueuedFromEnum videoQueuedFrom;
    private final View anchorView;

    public VideoOverviewsMenu(DrabeViaActivity activity, View anchorView, VideoQueuedFromEnum videoQueuedFrom, List<VideoOverviewView> videoOverviews){
        this.activity = activity;
        this.anchorView = anchorView;
        this.videoOverviews = videoOverviews;
        this.videoQueuedFrom = videoQueuedFrom;

    }

    private MenuWindow.ListItem[] getMenuElements(){
        final List<MenuWindow.ListItem> menuItems = new ArrayList<MenuWindow.ListItem>();

        // Play all now queues the whole list at NEXT with both flags true.
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_c, R.string.play_all_now, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.queueVideos(PlayQueue.AddPosition.NEXT, videoQueuedFrom, 0, null,videoOverviews, true, true);
            }
        }));

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_shuffle_c, R.string.text_shuffle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shuffles a copy so the stored list keeps its order across clicks; the copy is
                // then queued exactly like play all now.
                List<VideoOverviewView> copies = new ArrayList<VideoOverviewView>(videoOverviews);
                Collections.shuffle(copies);
                activity.queueVideos(PlayQueue.AddPosition.NEXT, videoQueuedFrom, 0, null,copies, true, true);
            }
        }));

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_playlist_c, R.string.add_all_to_playlist, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-to-playlist dialog takes video ids rather than overview objects.
                activity.showDialogToAddToAccountPlaylist(Utils.convertVideoOverviewsToIds(videoOverviews));
            }
        }));

        menuItems.add(new MenuWindow.ListItem(R.drawable.button_playqueue_c,R.string.add_all_to_play_queue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.queueVideos(PlayQueue.AddPosition.END, videoQueuedFrom, 0, null,videoOverviews, false, true);
            }
        }));

        // Same as add to play queue except at NEXT instead of END; same as play all now except the
        // first flag is false.
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_all_c, R.string.play_next_all,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.queueVideos(PlayQueue.AddPosition.NEXT, videoQueuedFrom, 0, null,videoOverviews, false, true);
            }
        }));

        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    /**
     * The first call builds the window and items; later calls show the same window again.
     */
    public void show(){
        if (popupWindow == null){
            popupWindow = new MenuWindow(activity);
            popupWindow.configureMenu(this.activity, this.anchorView, getMenuElements());
        }

        popupWindow.show();
    }


}
