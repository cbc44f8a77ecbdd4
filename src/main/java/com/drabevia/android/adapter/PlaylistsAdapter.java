/*
 * Shows a list of PlaylistView items in a RecyclerView in one of two layouts, a large resized
 * image card or a small row, chosen once in the constructor. The constructor fixes the layout id,
 * the optional pixel size each inflated item is forced to, and the image folder used to build
 * thumbnail URLs. onCreateViewHolder and onBindViewHolder read these for every item. Binding wires
 * star toggling through StarsDB, opening the playlist through the activity, and a PlaylistMenu
 * popup. When touch handling is on, an inner ItemTouchHelper callback swipes and drags rows by
 * editing the same playlists list the adapter displays, and setMoveAndDeleteListener gives that
 * callback a listener.
 */
package com.drabevia.android.adapter;

import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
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
import com.drabevia.android.menu.PlaylistMenu;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.List;

public class PlaylistsAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>>
		extends BaseRecyclerViewFragmentAdapter<FRAGMENT, PlaylistsAdapter.ViewHolder>
{
	private static final String TAG = PlaylistsAdapter.class.getSimpleName();
	/**
	 * Backing list, stored by reference as passed in, so getPlaylists, updatePlaylists and the
	 * touch callbacks all read and change the caller's list.
	 */
	private final List<PlaylistView> playlists;
	/**
	 * Parsed from the hex string resource given to the constructor; tints every title and any
	 * bottom bar.
	 */
	private final int highlightColor;
	private final RecyclerView recyclerView;
	@LayoutRes
	private final int convertViewLayoutId;
	@LayoutRes
	private final Point convertViewResizedDimensions;
	private final VideoQueuedFromEnum videoQueuedFrom;
	private final CustomImageFolderEnum customImageFolder;
	/**
	 * Null until setMoveAndDeleteListener is called.
	 */
	private MoveAndDeleteListener<PlaylistView> moveAndDeleteListener;
	private int posPopupClicked;
	/**
	 * Null when the adapter was built with useTouchHandler false, so swiping and dragging are off.
	 */
	private TouchHelper touchHelper;

	public PlaylistsAdapter(FRAGMENT fragment,
							RecyclerView recyclerView,
							DisplayMode displayMode,
							VideoQueuedFromEnum videoQueuedFrom,
							List<PlaylistView> playlistViews,
							int highlightColorResId,
							boolean useTouchHandler)
	{
		super(fragment);
		this.recyclerView = recyclerView;
		this.videoQueuedFrom = videoQueuedFrom;
		this.playlists = playlistViews;
		highlightColor = LayoutUtils.convertHexStringToColor(activity.getString(highlightColorResId));
		switch (displayMode)
		{
			case LARGE_IMAGE:
				convertViewLayoutId = R.layout.playlist_large_image;
				Resources res = activity.getResources();
				// Large mode starts from the dimen width and height and asks LayoutUtils for a
				// size scaled against the screen width with a one-third ratio, then uses that size
				// for every item.
				Point originalSize = new Point(
						res.getDimensionPixelSize(R.dimen.video_large_width),
						res.getDimensionPixelSize(R.dimen.video_large_height));
				convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(
						res.getDisplayMetrics().widthPixels,
						1.0 / 3,
						originalSize);
				this.customImageFolder = CustomImageFolderEnum.PLAYLIST_LARGE;
				break;
			case SMALL_ROW:
				convertViewLayoutId = R.layout.playlist_small_row;
				convertViewResizedDimensions = null;
				this.customImageFolder = CustomImageFolderEnum.PLAYLIST_SMALL;
				break;
			default:
				// A DisplayMode value with no case here fails at construction.
				throw new RuntimeException("Unhandled displayMode:" + displayMode);
		}

		if (useTouchHandler)
		{
			touchHelper = new TouchHelper();
			// Built before any listener can be set, so the callback starts with a null listener
			// and setMoveAndDeleteListener forwards a later one.
			ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelper);
			itemTouchHelper.attachToRecyclerView(recyclerView);
		}
	}

	public List<PlaylistView> getPlaylists()
	{
		return playlists;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The layout id doubles as the view type, so every position has the same type and any
		// holder can be reused for any row.
		return this.convertViewLayoutId;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View mainView = LayoutInflater.from(activity).inflate(convertViewLayoutId, parent, false);
		if (convertViewResizedDimensions != null)
		{
			ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
			layoutParams.width = convertViewResizedDimensions.x;
			layoutParams.height = convertViewResizedDimensions.y;
			mainView.setLayoutParams(layoutParams);
		}
		ViewHolder holder = new ViewHolder(mainView);
		// check for clientEnum.TABLET_DEVICES
		if (SessionInfo.INSTANCE.client != ClientEnum.TABLET_DEVICES)
		{
			// Only tablet clients show the playlist number; other clients hide it once per new
			// holder rather than on each bind.
			holder.playlistNumber.setVisibility(View.GONE);
		}
		// Only some layouts contain a bottom bar; the holder field is null where it is absent.
		if (holder.bottomBar != null)
		{
			holder.bottomBar.setBackgroundColor(highlightColor);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		final PlaylistView playlist = playlists.get(position);
		holder.playlistTitle.setText(playlist.getName());
		// Empty or null subtext hides the view with INVISIBLE, not GONE, so the row keeps its
		// space.
		if (TextUtils.isEmpty(playlist.getSubText()))
		{
			holder.playlistSubText.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.playlistSubText.setText(playlist.getSubText());
			holder.playlistSubText.setVisibility(View.VISIBLE);
		}
		// Read from StarsDB on each bind, since a recycled holder still shows the previous item's
		// checked state.
		holder.toggleStar.setChecked(StarsDB.INSTANCE.isPlaylistStarred(playlist.getId()));
		holder.toggleStar.setTag(position);
		holder.playlistTitle.setTextColor(highlightColor);

		String imageUrl = Utils.getImageURLForAsset(customImageFolder, playlist.getPlaylistTypeId());
		ImageLoader.getInstance().displayImage(imageUrl, holder.playlistImage, VzImageLoadingListener.INSTANCE);

		holder.toggleStar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// holder.toggleStar.isChecked() results in the opposite of what needs to be set
				if (StarsDB.INSTANCE.setPlaylistStarred(holder.toggleStar, playlist.getId(), !holder.toggleStar.isChecked(), fragment.getScreenName()))
				{
					// The box is flipped only when StarsDB reports success; a false result leaves
					// it as it was.
					holder.toggleStar.toggle();
				}
			}
		});

		// Layouts without a dedicated clickable area use the image as the tap target for opening
		// the playlist.
		if (holder.clickableArea == null)
		{
			holder.playlistImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					activity.navigateToPlaylist(playlist);
				}
			});
		}
		else
		{
			holder.clickableArea.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					activity.navigateToPlaylist(playlist);
				}
			});
		}

		holder.toggleOptions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new menu is built on each tap, anchored to the tapped options button.
				PlaylistMenu playlistMenu = new PlaylistMenu(activity, v, videoQueuedFrom, null, playlist);
				playlistMenu.show();
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return playlists.size();
	}

	@Override
	public long getItemId(int position)
	{
		// Item id is the playlist's id, not its position.
		return playlists.get(position).getId();
	}

	/**
	 * Caches the row's views; clickableArea and bottomBar are null when the inflated layout lacks
	 * those ids.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		final ViewGroup layoutRow;
		final TextView playlistTitle;
		final TextView playlistSubText;
		final TextView playlistNumber;
		final ImageView playlistImage;
		final CheckImageBox toggleStar;
		final ImageButton toggleOptions;
		final View clickableArea;
		final View bottomBar;

		ViewHolder(View itemView)
		{
			super(itemView);
			layoutRow = (ViewGroup) itemView.findViewById(R.id.layoutRow);
			playlistTitle = (TextView) itemView.findViewById(R.id.playlistTitle);
			playlistSubText = (TextView) itemView.findViewById(R.id.playlistSubText);
			playlistNumber = (TextView) itemView.findViewById(R.id.playlistNumber);
			playlistImage = (ImageView) itemView.findViewById(R.id.playlistImage);
			toggleStar = (CheckImageBox) itemView.findViewById(R.id.toggleStar);
			toggleOptions = (ImageButton) itemView.findViewById(R.id.toggleOptions);
			clickableArea = itemView.findViewById(R.id.playlist_clickable_area);
			bottomBar = itemView.findViewById(R.id.bottomBar);
		}
	}

	public void setMoveAndDeleteListener(MoveAndDeleteListener<PlaylistView> moveAndDeleteListener)
	{
		this.moveAndDeleteListener = moveAndDeleteListener;
		if (touchHelper != null)
		{
			touchHelper.setMoveAndDeleteListener(moveAndDeleteListener);
		}
	}

	/**
	 * Remove then insert: moving 0 to 2 in [A, B, C, D] gives [B, C, D] and then [B, C, A, D], so
	 * newPosition counts in the list after the removal.
	 */
	private void moveItemInAdapter(int currentPosition, int newPosition)
	{
		PlaylistView movedPlaylist = this.playlists.remove(currentPosition);
		this.playlists.add(newPosition, movedPlaylist);
	}

	/**
	 * Replaces contents in place so the list from getPlaylists stays the same object; passing that
	 * same list here would empty it, because clear runs before addAll.
	 */
	public void updatePlaylists(List<PlaylistView> newPlaylists)
	{
		this.playlists.clear();
		this.playlists.addAll(newPlaylists);
		// notifyDataSetChanged is needed to reflect the new data in the list
		notifyDataSetChanged();
	}

	/**
	 * Swipe and drag callback that edits the adapter's list directly; BaseTouchHelper decides when
	 * each hook runs.
	 */
	private class TouchHelper extends BaseTouchHelper<ViewHolder, PlaylistView>
	{
		TouchHelper()
		{
			super(PlaylistsAdapter.this.recyclerView, LayoutStyle.SWIPE_HORIZONTAL_AND_MOVE_VERTICAL, PlaylistsAdapter.this.moveAndDeleteListener);
		}

		@Override
		protected boolean itemCanBeRemovedRightNow(int position)
		{
			// Any row may be swiped away at any time.
			return true;
		}

		@Override
		protected PlaylistView removeItemAtPosition(int position)
		{
			// Removes from the displayed list and hands the removed playlist back to the base
			// class.
			return playlists.remove(position);
		}

		@Override
		public void moveItemToNewPosition(int oldPosition, int newPosition)
		{
			moveItemInAdapter(oldPosition, newPosition);
		}

		@Override
		protected void itemIsBeingDragged(ViewHolder viewHolder)
		{
			// Dragged and swiped rows get the same light blue background.
			viewHolder.layoutRow.setBackgroundColor(
					ResourcesCompat.getColor(activity.getResources(), R.color.blueLight30, null));
		}

		@Override
		protected void itemIsBeingSwiped(ViewHolder viewHolder)
		{
			viewHolder.layoutRow.setBackgroundColor(
					ResourcesCompat.getColor(activity.getResources(), R.color.blueLight30, null));
		}

		@Override
		protected void itemIsNoLongerSwipedOrDragged(ViewHolder viewHolder)
		{
			// Releasing a row sets the black30 background, not the color the row had before.
			viewHolder.layoutRow.setBackgroundColor(
					ResourcesCompat.getColor(activity.getResources(), R.color.black30, null));
		}
	}

	public enum DisplayMode
	{
		LARGE_IMAGE,
		SMALL_ROW
	}
}
