/*
 * Feeds a RecyclerView with the rows of a list of account playlists, in one of two layouts fixed
 * at construction. The constructor picks the row layout, an optional forced row size and the image
 * folder. onCreateViewHolder inflates and sizes each row, and onBindViewHolder fills in its text,
 * image and click handlers. When enabled, an inner touch helper lets rows be dragged to reorder or
 * swiped to delete, the delete waiting on a confirmation dialog. Every change edits the one list
 * held by reference, so the adapter and its caller see the same contents.
 */
package com.drabevia.android.adapter;

import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.adapter.touch.BaseTouchHelper;
import com.drabevia.android.adapter.touch.MoveAndDeleteListener;
import com.drabevia.android.dialog.MessageDialogFragment;
import com.drabevia.android.menu.AccountPlaylistMenu;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.List;

/**
 * Provides Account Playlists, which may be {@link DisplayMode#LARGE_IMAGE} with images or {@link DisplayMode#SMALL_ROW}.
 * 
 */
public class AccountPlaylistsAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>>
    extends BaseRecyclerViewFragmentAdapter<FRAGMENT, AccountPlaylistsAdapter.ViewHolder>        
{
    @SuppressWarnings("unused")
    private static final String TAG = "AccountPlaylistsAdapter";

    /**
     * Passed unchanged to each row's options menu.
     */
    private final VideoQueuedFromEnum videoQueuedFrom;

    /**
     * Shared by reference and changed in place by moves, removals and updateAccountPlaylists, so
     * the caller's list changes with it.
     */
    private final List<AccountPlaylistView> accountPlaylists;

    /**
     * The layout to use when converting each row.
     */
    @LayoutRes
    private final int convertViewLayoutId;
    /**
     * This is the desired width and height to avoid using layout_width and layout_height in the current layout XML,
     * we avoid changing the AdapterView layout XML only to derive the size later.
     */
    @LayoutRes
    private final Point convertViewResizedDimensions;
    /**
     * The custom image folder to use in the (valid) URL for each PlaylistOverview
     */
    private final CustomImageFolderEnum customImageFolder;

    /**
     * This is used to draw background of specific elements like bottom bar.
     */
    private final int highlightColor;


    /**
     * Provide swipe and drag for each row.
     */
    private AccountPlaylistsAdapter<FRAGMENT>.TouchHelper touchHelper;


    /**
     * Still null when the constructor builds the touch helper, so setMoveAndDeleteListener must
     * forward the listener to that helper afterwards.
     */
    private MoveAndDeleteListener<AccountPlaylistView> moveAndDeleteListener;

    /**
     * Kept only so the inner TouchHelper can hand it to its base class.
     */
    private final RecyclerView recyclerView;

    /**
     * highlightColorResId names a string resource holding a hex colour, not a colour resource.
     * When enableTouchHelper is false, no swipe or drag is possible and setMoveAndDeleteListener
     * just stores its listener.
     */
    public AccountPlaylistsAdapter(FRAGMENT fragment, RecyclerView recyclerView, DisplayMode displayMode, VideoQueuedFromEnum videoQueuedFrom, List<AccountPlaylistView> accountPlaylists, int highlightColorResId, boolean enableTouchHelper) {
		super(fragment);
		this.recyclerView = recyclerView;
		this.videoQueuedFrom = videoQueuedFrom;
		this.accountPlaylists = accountPlaylists;
        // activity comes from the base adapter, so super(fragment) must run before this line.
        this.highlightColor = LayoutUtils.convertHexStringToColor(activity.getString(highlightColorResId));

        switch (displayMode) {
        case LARGE_IMAGE:
            this.convertViewLayoutId = R.layout.account_playlist_large_image;

            Resources resources = activity.getResources();
            Point originalVideoSize = new Point(resources.getDimensionPixelSize(R.dimen.video_large_width), resources.getDimensionPixelSize(R.dimen.video_large_height));
            // The screen width, a one-third ratio and the large video dimensions give the exact
            // width and height that onCreateViewHolder forces onto every LARGE_IMAGE row.
            this.convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, 0.3333333333333333, originalVideoSize);
            this.customImageFolder = CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_LARGE;
            break;
        case SMALL_ROW:
            this.convertViewLayoutId = R.layout.account_playlist_small_row;
            // A null size tells onCreateViewHolder to keep the size set in the row layout XML.
            this.convertViewResizedDimensions = null;
            this.customImageFolder = CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_SMALL;
            break;
        default:
            // Stops an unhandled mode from leaving the final fields unset.
            throw new RuntimeException("Unhandled displayMode:"+displayMode);
        }

        // Attach the touch helper
        if (enableTouchHelper) {
            // Built here, before any listener can be set, so it starts with a null move and delete
            // listener.
            touchHelper = new TouchHelper();
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelper);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
	}

	
    /**
     * Retrieves the account playlists array list.
     */
    public List<AccountPlaylistView> getAccountPlaylists() {
        return accountPlaylists;
    }

	
	@Override
	public int getItemViewType(int position) {
		// Every row uses the same layout, so the layout id serves as the single view type.
		return convertViewLayoutId;
	}
	
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Passing the parent with attachToRoot false gives the view the parent's layout params,
		// which the resize below edits, while RecyclerView does the attaching itself.
		View convertView = LayoutInflater.from(activity).inflate(convertViewLayoutId, parent, false);
		
		// Only true in LARGE_IMAGE mode.
		if (null != convertViewResizedDimensions) {
			ViewGroup.LayoutParams vl = convertView.getLayoutParams();
			vl.width = convertViewResizedDimensions.x;
			vl.height = convertViewResizedDimensions.y;
			convertView.setLayoutParams(vl);
		}
		
		ViewHolder holder = new ViewHolder(convertView);
		
		// Only tablets show the playlist number.
        if (SessionInfo.INSTANCE.client != ClientEnum.TABLET_DEVICES) {
            // Set once per holder, since the client type does not change between binds.
            holder.playlistNumber.setVisibility(View.GONE);
        }
        
        // findViewById gives null when the layout has no bottom bar.
        if (null != holder.bottomBar) {
            holder.bottomBar.setBackgroundColor(highlightColor);
        }
        
		return holder;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Capture the playlist reference.
		final AccountPlaylistView accountPlaylist = accountPlaylists.get(position);

		// Update the content.
		holder.playlistTitle.setText(accountPlaylist.getTitle());

        // A private playlist shows the private label, while INVISIBLE for a public one keeps the
        // line's space so rows stay aligned.
        if (accountPlaylist.isPrivate()) {
            holder.playlistSubText.setText(R.string.text_private);
            holder.playlistSubText.setVisibility(View.VISIBLE);
        }
        else {
            // No Text and keep space.
            holder.playlistSubText.setVisibility(View.INVISIBLE);
        }
        
        holder.playlistTitle.setTextColor(highlightColor);
        
        // Provide an image from a valid video for the playlist.
        if (accountPlaylist.getVideoOverviewIdForImage() > 0) {
			// Only ids above zero get a URL; zero or a negative id falls through to the
			// placeholder.
			String imageUrl = Utils.getImageURLForAsset(customImageFolder, accountPlaylist.getVideoOverviewIdForImage());
			ImageLoader.getInstance().displayImage(imageUrl, holder.playlistImage, VzImageLoadingListener.INSTANCE);
		}
		else {
			// No video so display a placeholder icon for the view/view thumbnail position.
			holder.playlistImage.setImageDrawable(ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.el_image_ph_medium, null));
		}
        
        // Layouts without a clickable area make the image the tap target. Either way the listener
        // is replaced on each bind, so a recycled row opens its current playlist.
        if (null == holder.clickableArea) {
            holder.playlistImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateToAccountPlaylist(accountPlaylist);
                }
            });
        }
        else {
            holder.clickableArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateToAccountPlaylist(accountPlaylist);
                }
            });
        }
        
        // A new menu is built on every tap, for the playlist captured when the row was bound.
        holder.toggleOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView)
            {
                AccountPlaylistMenu accountPlaylistMenu =
                    new AccountPlaylistMenu(activity, buttonView, videoQueuedFrom, accountPlaylist);
                accountPlaylistMenu.show();
            }
        });
	}
	
	@Override
	public int getItemCount() {
		// Size of the shared list, so it must stay in step with any change made to that list.
		return accountPlaylists.size();
	}

    /**
     * The item ID is the playlist's own ID.
     */
    @Override
    public long getItemId (int position) {
        // Each row's id comes from its playlist rather than its position.
        return accountPlaylists.get(position).getId();
    }

    /**
     * Chosen once per adapter in the constructor and never changed.
     */
    public enum DisplayMode {
    	/** A Large image with text below. */
    	LARGE_IMAGE,
    	
    	/** A Small row. */ 
    	SMALL_ROW
    }

    /**
     * Caches the views of one row, looked up once when the holder is created.
     */
    public static class ViewHolder
        extends RecyclerView.ViewHolder
    {
        final ViewGroup layoutRow;
        final TextView playlistTitle;
        final TextView playlistSubText;
        final TextView playlistNumber;
        final ImageView playlistImage;
        final ImageButton toggleOptions;
        final View clickableArea;
        /** May be absent from the layout. */
        final View bottomBar;
        
        /**
         * findViewById yields null for any id the inflated layout lacks; of these fields, only
         * clickableArea and bottomBar are null-checked before use.
         */
        ViewHolder(View itemView) {
            super(itemView);
            
            layoutRow = (ViewGroup) itemView.findViewById(R.id.layoutRow);
            playlistTitle = (TextView) itemView.findViewById(R.id.playlistTitle);
            playlistSubText = (TextView) itemView.findViewById(R.id.playlistSubText);
            playlistNumber = (TextView) itemView.findViewById(R.id.playlistNumber);
            playlistImage = (ImageView) itemView.findViewById(R.id.playlistImage);
            toggleOptions = (ImageButton) itemView.findViewById(R.id.toggleOptions);
            clickableArea = itemView.findViewById(R.id.playlist_clickable_area);
            bottomBar = itemView.findViewById(R.id.bottomBar);
        }
    }

    /**
     * Assign the listener to raise view move and swipe events.
     */
    public void setMoveAndDeleteListener(MoveAndDeleteListener<AccountPlaylistView> moveAndDeleteListener) {
        // Stored and, if the touch helper exists, passed on to it, since the helper was built
        // before any listener was set.
        this.moveAndDeleteListener = moveAndDeleteListener;
        if (touchHelper != null) {
            touchHelper.setMoveAndDeleteListener(moveAndDeleteListener);
        }
    }

    /**
     * Moves an item from one position to another in the list.
     */
    private void moveItemInAdapter(int currentPosition, int newPosition) {
        // The insert index applies to the list after removal: for [A,B,C], moving 0 to 2 removes A
        // giving [B,C], then adds it at 2 giving [B,C,A]. No change is announced here.
        AccountPlaylistView accountPlaylist = accountPlaylists.remove(currentPosition);
        accountPlaylists.add(newPosition, accountPlaylist);
    }

    /**
     * Retrieve a new list of data and update the adapter to show the change.
     */
    public void updateAccountPlaylists(List<AccountPlaylistView> accountPlaylistViews) {
        // We need to keep the same list but update the content since we will be modifying it. 
        accountPlaylists.clear();
        // The list instance is kept and only its contents replaced. Passing in the adapter's own
        // list would empty it, because clear runs first.
        accountPlaylists.addAll(accountPlaylistViews);
        notifyDataSetChanged();
    }


    /**
     * Bridges the base swipe and drag handling to this adapter's list and row colours.
     */
    private class TouchHelper
    extends BaseTouchHelper<ViewHolder, AccountPlaylistView>
    {
        TouchHelper() {
            // Reads the outer listener field at construction, which is still null when built from
            // the adapter's constructor.
            super (AccountPlaylistsAdapter.this.recyclerView, LayoutStyle.SWIPE_HORIZONTAL_AND_MOVE_VERTICAL, AccountPlaylistsAdapter.this.moveAndDeleteListener);
        }

        @Override
        public void moveItemToNewPosition(int fromPosition, int toPosition) {
            // Reorders the backing list to follow a drag.
            moveItemInAdapter(fromPosition, toPosition);
        }

        @Override
        protected boolean itemCanBeRemovedRightNow(final int position) {
            // Asks for confirmation before a swiped row is deleted. OK calls the base
            // confirmationReceivedToRemoveItem with the captured position, while Cancel rebinds
            // all rows, which redraws the swiped row back in place.
            activity.showDialogFragment(MessageDialogFragment.class, new FragmentInitializing<DirtyElementEnum, MessageDialogFragment>() {
                @Override
                public void initialiseFragment(MessageDialogFragment fragment) {
                    fragment.setTitleAndMessage(R.string.message_confirm, R.string.message_delete_playlist);
                    fragment.setOkButtonPress(new MessageDialogFragment.OKButtonPress() {
                        @Override
                        public void okPressed() {
                            confirmationReceivedToRemoveItem(position);
                        }
                    });
                    fragment.setCancelButtonPress(new MessageDialogFragment.CancelButtonPress() {
                        @Override
                        public void cancelPressed() {
                            // Reset the position, meaning Swipe didn't happen.
                            notifyDataSetChanged();
                        }
                    });
                }
            }, null, false);
            // Can't be removed yet as we need to wait for confirmation.
            return false;
        }

        @Override
        protected AccountPlaylistView removeItemAtPosition(int position) {
            // Removes the row from the shared list and returns its playlist.
            return accountPlaylists.remove(position);
        }

        @Override
        protected void itemIsBeingDragged(ViewHolder viewHolder) {
            // Dragged rows take the light blue background.
            viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.blueLight30, null));
        }

        @Override
        protected void itemIsBeingSwiped(ViewHolder viewHolder) {
            // Swiped rows take the same light blue background as dragged rows.
            viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.blueLight30, null));
        }

        @Override
        protected void itemIsNoLongerSwipedOrDragged(ViewHolder viewHolder) {
            // Restores the row background once the swipe or drag ends.
            viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.black30, null));

        }
    }
}
