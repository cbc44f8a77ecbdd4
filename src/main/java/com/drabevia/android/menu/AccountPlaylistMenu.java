/*
 * Builds and shows a popup menu of actions on one account playlist: view it, edit it, play,
 * shuffle or queue its videos, or delete it. The item list is built once, on the first show()
 * call, and the resulting MenuWindow is kept and reused on later calls. Each item's listener
 * forwards to the activity. Delete first opens a confirmation dialog that has this object as both
 * its OK and cancel handler, so okPressed performs the delete and cancelPressed does nothing.
 */
package com.drabevia.android.menu;

import android.view.View;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.AccountPlaylistEditDialogFragment;
import com.drabevia.android.dialog.MessageDialogFragment;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.List;

public class AccountPlaylistMenu implements MessageDialogFragment.OKButtonPress, MessageDialogFragment.CancelButtonPress {

    private final View anchorView;
    private final DrabeViaActivity activity;
    private final AccountPlaylistView accountPlaylist;
    private final VideoQueuedFromEnum videoQueuedFrom;
    /**
     * Null until the first show(); after that, the same window and the items built then are
     * reused.
     */
    private MenuWindow popupWindow;

    public AccountPlaylistMenu(DrabeViaActivity activity, View anchorView, VideoQueuedFromEnum videoQueuedFrom, AccountPlaylistView accountPlaylist) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.accountPlaylist = accountPlaylist;
        this.videoQueuedFrom = videoQueuedFrom;
    }

    private MenuWindow.ListItem[] getMenuElements() {
        List<MenuWindow.ListItem> menuItems = new ArrayList<>();
        // The view-playlist entry is left out when videoQueuedFrom is ACCOUNT_PLAYLIST. That gives
        // six items in that case and seven otherwise.
        if ( videoQueuedFrom != VideoQueuedFromEnum.ACCOUNT_PLAYLIST) {
            menuItems.add(new MenuWindow.ListItem(R.drawable.button_playlist_c, R.string.view_playlist, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.navigateToAccountPlaylist(accountPlaylist);
                }
            }));
        }
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_edit_c, R.string.edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing opens a dialog fragment whose initialiser callback hands it this
                // playlist; the null and false arguments are passed through as they stand.
                activity.showDialogFragment(AccountPlaylistEditDialogFragment.class, new FragmentInitializing<DirtyElementEnum, AccountPlaylistEditDialogFragment>() {
                    @Override
                    public void initialiseFragment(AccountPlaylistEditDialogFragment fragment) {
                        fragment.setAccountPlaylist(accountPlaylist);
                    }
                }, null, false);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_c, R.string.play_all_now, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play-all and shuffle pass identical arguments except the final boolean, which is
                // true only for shuffle. Both use NEXT with the first flag true.
                activity.loadAllVideosOnAccountPlaylistToBeQueued(accountPlaylist, videoQueuedFrom, PlayQueue.AddPosition.NEXT, true, true, false);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_shuffle_c, R.string.text_shuffle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadAllVideosOnAccountPlaylistToBeQueued(accountPlaylist, videoQueuedFrom, PlayQueue.AddPosition.NEXT, true, true, true);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_playqueue_c, R.string.add_all_to_play_queue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding to the queue differs from play-next-all below in two arguments. Here the
                // position is END, while play-next-all uses NEXT. Both pass false for the first
                // flag.
                activity.loadAllVideosOnAccountPlaylistToBeQueued(accountPlaylist, videoQueuedFrom, PlayQueue.AddPosition.END, false, true, false);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_play_all_c, R.string.play_next_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadAllVideosOnAccountPlaylistToBeQueued(accountPlaylist, videoQueuedFrom, PlayQueue.AddPosition.NEXT, false, true, false);
            }
        }));
        menuItems.add(new MenuWindow.ListItem(R.drawable.button_remove_all_c, R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is not done here. A confirmation dialog is shown, and the delete runs
                // in okPressed when the dialog calls its OK handler.
                activity.showDialogFragment(MessageDialogFragment.class, new FragmentInitializing<DirtyElementEnum, MessageDialogFragment>() {
                    @Override
                    public void initialiseFragment(MessageDialogFragment fragment) {
                        fragment.setTitleAndMessage(R.string.message_confirm, R.string.message_delete_playlist);
                        fragment.setOkButtonPress(AccountPlaylistMenu.this);
                        fragment.setCancelButtonPress(AccountPlaylistMenu.this);
                    }
                }, null, false);
            }
        }));
        // The list becomes an array because configureMenu takes its items as ListItem varargs.
        return menuItems.toArray(new MenuWindow.ListItem[menuItems.size()]);
    }

    /**
     * The first call builds the items and configures the window with the anchor view. Later calls
     * only show the existing window again.
     */
    public void show() {
        if ( popupWindow == null ) {
            popupWindow = new MenuWindow(activity);
            popupWindow.configureMenu(activity, anchorView, getMenuElements());
        }

        popupWindow.show();
    }

    @Override
    public void okPressed() {
        // Called by the confirmation dialog, because this object was registered as its OK handler.
        activity.deleteAccountPlaylist(accountPlaylist);
    }

    @Override
    public void cancelPressed() {
    }
}
