/*
 * Shows a title-less list dialog of the user's playlists, headed by a synthetic 'create new' row,
 * and reports the chosen playlist to a listener. initialise must be called with the playlists and
 * listener before the view is built, because the adapter reads the playlists field on every call.
 * Tapping a row dismisses the dialog. An existing playlist goes straight to the listener. The
 * synthetic row instead opens the playlist edit dialog, and the playlist it saves comes back
 * through the same choice handler, so a newly created playlist also reaches the listener.
 */
package com.drabevia.android.dialog;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;

import java.util.List;

public class AccountPlaylistChooseDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {
    public static final String TAG = "PlaylistChooseDialog";

    private ListView listView;
    private List<AccountPlaylistView> playlists;
    private PlaylistChosenListener playlistChosenListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android requires window features to be requested before the content is set, which is why
        // this happens here before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_account_playlist_choose, container, false);

        listView = (ListView) view.findViewById(R.id.playlists);
        listView.setAdapter(new PlaylistAdapter());

        return view;
    }

    /**
     * The adapter reads these fields on demand, so they must be set before the dialog is shown.
     * playlists must be non-null, since getCount dereferences it.
     */
    public void initialise(List<AccountPlaylistView> playlists, PlaylistChosenListener playlistChosenListener) {
        this.playlists = playlists;
        this.playlistChosenListener = playlistChosenListener;
    }

    /**
     * Position 0 is the synthetic create row, and any position n above 0 maps to playlists.get(n -
     * 1).
     */
    private class PlaylistAdapter implements ListAdapter {
        private class ViewHolder {
            final LinearLayout layoutRow;
            final ImageView image;
            final TextView playlistTitle;

            ViewHolder(LinearLayout layoutRow, ImageView image, TextView playlistTitle) {
                this.layoutRow = layoutRow;
                this.image = image;
                this.playlistTitle = playlistTitle;
            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        }

        @Override
        public int getCount() {
            // Adds one row for the create entry. With three playlists this returns 4, and with an
            // empty list it still returns 1.
            return playlists.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Builds a fresh placeholder with id -1 on each call, so its id is never positive.
            // userHasChosenPlaylist relies on that to tell it apart from stored playlists.
            return (position == 0) ?
                    (new AccountPlaylistView(-1L, getString(R.string.text_create_new_playlist), false, 0L)) : (playlists.get(position - 1));
        }

        @Override
        public long getItemId(int position) {
            // Position 0 yields -1. Every other position yields the stored playlist's id.
            return ((AccountPlaylistView) getItem(position)).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View retVal;
            ViewHolder viewHolder;

            // A new row is inflated and its child lookups are cached in the tag. A recycled row
            // reuses the holder it already carries.
            if (convertView == null) {
                retVal = LayoutInflater.from(activity).inflate(R.layout.list_account_playlist, parent, false);

                viewHolder = new ViewHolder((LinearLayout) retVal.findViewById(R.id.layoutRow),
                        (ImageView) retVal.findViewById(R.id.image),
                        (TextView) retVal.findViewById(R.id.playlistTitle)
                );
                retVal.setTag(viewHolder);
            }
            else {
                retVal = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final AccountPlaylistView playlist = (AccountPlaylistView) getItem(position);
            // Only the create row gets the add icon; every real playlist row gets the playlist
            // icon.
            if (position == 0) {
                viewHolder.image.setImageResource(R.drawable.button_add_c);
            }
            else {
                viewHolder.image.setImageResource(R.drawable.button_playlist_c);
            }
            viewHolder.playlistTitle.setText(playlist.getTitle());

            // The click listener is replaced on every bind, so a recycled row reports the playlist
            // it now shows, not the one it showed before.
            viewHolder.layoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userHasChosenPlaylist(playlist);
                }
            });

            return retVal;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return playlists.size() + 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }

    /**
     * Any id of zero or below is treated as the create row. When the edit dialog saves, it calls
     * back here with the server-issued id. A positive id then goes to the listener, so the
     * listener hears about a new playlist only once it exists on the server.
     */
    private void userHasChosenPlaylist(AccountPlaylistView playlist) {
        dismiss();
        if (playlist.getId() > 0) {
            // A real existing playlist has been chosen
            playlistChosenListener.chosen(playlist);
        }
        else {
            // The fake 'Add new' playlist has been chosen so capture new details here
            activity.showDialogFragment(
                    AccountPlaylistEditDialogFragment.class,
                    new FragmentInitializing<DirtyElementEnum, AccountPlaylistEditDialogFragment>() {
                        @Override
                        public void initialiseFragment(AccountPlaylistEditDialogFragment frag) {
                            frag.setPlaylistSavedListener(new AccountPlaylistEditDialogFragment.PlaylistSavedListener() {
                                @Override
                                public void saved(AccountPlaylistView playlist) {
                                    userHasChosenPlaylist(playlist);
                                }
                            });
                        }
                    },
                    null,
                    false
            );
        }
    }

    /**
     * Receives the playlist picked from the list or just created, and is called after this dialog
     * has been dismissed.
     */
    public interface PlaylistChosenListener {
        void chosen(AccountPlaylistView playlist);
    }
}
