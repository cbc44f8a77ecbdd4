/*
 * Binds a list of video overviews to RecyclerView rows in one of two layouts, chosen once in the
 * constructor. Each bound row reads its star state from StarsDB, loads its screenshot through
 * ImageLoader, queues playback on tap, and opens an options menu that can delete or reorder rows.
 * All edits, from the menu, from updateVideos and from the optional drag-and-swipe TouchHelper,
 * change the same videos list in place, which is the caller's list. The move and delete callbacks
 * only work after setMoveAndDeleteListener is called, since the field is still unset while the
 * constructor builds the TouchHelper.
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
import com.drabevia.android.Utils;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.adapter.touch.BaseTouchHelper;
import com.drabevia.android.adapter.touch.MoveAndDeleteListener;
import com.drabevia.android.menu.VideoOverviewMenu;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.Collections;
import java.util.List;

public class VideosAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>> extends BaseRecyclerViewFragmentAdapter<FRAGMENT, VideosAdapter.ViewHolder>
{
	public static final String TAG = "VideosAdapter";
	
	/**
	 * LARGE_IMAGE inflates the large layout and resizes each row against a third of the screen
	 * width with a medium screenshot; SMALL_ROW keeps the row layout's own size and uses a tiny
	 * screenshot.
	 */
	public enum DisplayMode
	{
		LARGE_IMAGE,
		SMALL_ROW;
	}
	
	/**
	 * Called after a tap has queued videos, with the row's current adapter position plus one, so
	 * the first row reports 1.
	 */
	public interface RowPositionPlayedListener
	{
		void rowPlayed(int position, VideoOverviewView video);
	}

	private final RowPositionPlayedListener rowPositionPlayedListener;
	private final VideoQueuedFromEnum videoQueuedFrom;
	/**
	 * The caller's list is stored as given, not copied, so the caller and getVideos see every
	 * removal, move and refill made here.
	 */
	private final List<VideoOverviewView> videos;
	private final RecyclerView recyclerView;
	private final @LayoutRes int convertViewLayoutId;
	/**
	 * Null in SMALL_ROW, which tells onCreateViewHolder to keep the inflated layout's size.
	 */
	private final @LayoutRes Point convertViewResizedDimensions;
	private final CustomImageFolderEnum customImageFolder;
	private final int highlightColor;
	private MoveAndDeleteListener<VideoOverviewView> moveAndDeleteListener;
	/**
	 * When true, a tap queues the tapped video and every video after it, not just the tapped one.
	 */
	private boolean playAllIncludesFollowingVideos = false;
	/**
	 * Stays null unless the constructor was asked for a touch handler, so code using it must check
	 * for null.
	 */
	private TouchHelper touchHelper;

	public VideosAdapter(FRAGMENT fragment, RecyclerView recyclerView, DisplayMode displayMode, VideoQueuedFromEnum videoQueuedFrom, List<VideoOverviewView> videos, int highlightColorResId,
			RowPositionPlayedListener rowPositionPlayedListener, boolean useTouchHandler)
	{
		super(fragment);
		this.recyclerView = recyclerView;
		this.videoQueuedFrom = videoQueuedFrom;
		this.videos = videos;
		// The highlightColorResId argument is a string resource id whose text is a hex colour, not a
		// colour value itself.
		this.highlightColor = LayoutUtils.convertHexStringToColor(activity.getString(highlightColorResId));
		this.rowPositionPlayedListener = rowPositionPlayedListener;
		switch (displayMode)
		{
		case LARGE_IMAGE:
			convertViewLayoutId = R.layout.video_large_image;
			Resources resources = activity.getResources();
			// Base row size from dimension resources; the utility scales it by the screen width in
			// pixels and a ratio of one third.
			Point originalSize = new Point(resources.getDimensionPixelSize(R.dimen.video_large_width), resources.getDimensionPixelSize(R.dimen.video_large_height));
			convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, 1 / 3.0, originalSize);
			customImageFolder = CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_MEDIUM;
			break;
		case SMALL_ROW:
			convertViewLayoutId = R.layout.video_small_row;
			convertViewResizedDimensions = null;
			customImageFolder = CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_TINY;
			break;
		default:
			// Only reached by a DisplayMode value not handled above.
			throw new RuntimeException("Unhandled displayMode:" + displayMode);
		}
		if (useTouchHandler)
		{
			touchHelper = new TouchHelper();
			ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelper);
			itemTouchHelper.attachToRecyclerView(recyclerView);
		}
	}

	public List<VideoOverviewView> getVideos()
	{
		return videos;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Each adapter has a single layout, so the layout id serves as the one view type and
		// onCreateViewHolder ignores viewType.
		return convertViewLayoutId;
	}

	@Override
	public VideosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
	{
		View convertView = LayoutInflater.from(activity).inflate(convertViewLayoutId, parent, false);
		// Only LARGE_IMAGE sets resized dimensions; SMALL_ROW rows keep their XML size.
		if (convertViewResizedDimensions != null)
		{
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			params.width = convertViewResizedDimensions.x;
			params.height = convertViewResizedDimensions.y;
			convertView.setLayoutParams(params);
		}
		ViewHolder viewHolder = new ViewHolder(convertView);
		// The highlight colour is the same for every row, so it is set once per holder here and
		// not on each bind. Duration and bottom bar exist only in some layouts, hence the null
		// checks.
		viewHolder.videoTitle.setTextColor(highlightColor);
		if (viewHolder.videoDuration != null)
			viewHolder.videoDuration.setBackgroundColor(highlightColor);
		if (viewHolder.bottomBar != null)
			viewHolder.bottomBar.setBackgroundColor(highlightColor);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		final VideoOverviewView videoOverview = videos.get(position);
		holder.videoArtist.setText(videoOverview.getArtist());
		holder.videoTitle.setText(videoOverview.getTitle());
		// Star state is read from StarsDB on every bind, because recycled holders keep the
		// previous row's state.
		holder.toggleStar.setChecked(StarsDB.INSTANCE.isVideoOverviewStarred(videoOverview.getId()));
		holder.toggleStar.setTag(position);
		String imageUrl = Utils.getImageURLForAsset(customImageFolder, videoOverview.getId());
		ImageLoader.getInstance().displayImage(imageUrl, holder.videoImage, VzImageLoadingListener.INSTANCE);
		if (holder.videoDuration != null)
		{
			String durationText;
			// A duration of zero or less shows empty text.
			if (videoOverview.getDuration() > 0)
				durationText = StringUtils.stringForTime(videoOverview.getDuration());
			else
				durationText = "";
			holder.videoDuration.setText(durationText);
		}
		holder.toggleStar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks StarsDB for the opposite of the box's current state and flips the box only
				// when that call returns true, so a failed update leaves it unchanged.
				if (StarsDB.INSTANCE.setVideoOverviewStarred(holder.toggleStar, videoOverview.getId(), !holder.toggleStar.isChecked(), fragment.getScreenName()))
					holder.toggleStar.toggle();
			}
		});
		// Layouts without a clickable area use the screenshot as the tap target; both branches
		// queue playback the same way.
		if (holder.clickableArea == null)
		{
			holder.videoImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					List<VideoOverviewView> videoOverviews;
					// subList gives a view from the holder's current position to the end, for
					// example positions 2 to 4 of five videos. The current position is used, not
					// the bound one, so moves made since binding are taken into account.
					if (playAllIncludesFollowingVideos)
						videoOverviews = videos.subList(holder.getAdapterPosition(), videos.size());
					else
						videoOverviews = Collections.singletonList(videoOverview);
					activity.queueVideos(PlayQueue.AddPosition.NEXT, videoQueuedFrom, 0, null, videoOverviews, true, true);
					if (rowPositionPlayedListener != null)
						rowPositionPlayedListener.rowPlayed(holder.getAdapterPosition() + 1, videoOverview);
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
					List<VideoOverviewView> videoOverviews;
					if (playAllIncludesFollowingVideos)
						videoOverviews = videos.subList(holder.getAdapterPosition(), videos.size());
					else
						videoOverviews = Collections.singletonList(videoOverview);
					activity.queueVideos(PlayQueue.AddPosition.NEXT, videoQueuedFrom, 0, null, videoOverviews, true, true);
					if (rowPositionPlayedListener != null)
						rowPositionPlayedListener.rowPlayed(holder.getAdapterPosition() + 1, videoOverview);
				}
			});
		}
		// Returning false leaves the long press unconsumed.
		if (holder.layoutRow != null)
		{
			holder.layoutRow.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					return false;
				}
			});
		}
		View.OnClickListener moveUpListener;
		View.OnClickListener moveDownListener;
		// Move actions exist only while a MoveAndDeleteListener is set; without one the menu gets
		// no move or delete actions.
		if (moveAndDeleteListener != null)
		{
			moveUpListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The list is edited first and notifyDataSetChanged follows, so the change is
					// in place before the RecyclerView redraws.
					moveItemInAdapter(holder.getAdapterPosition(), holder.getAdapterPosition() - 1);
					moveAndDeleteListener.movedUp(holder.getAdapterPosition() - 1,holder.getAdapterPosition());
					notifyDataSetChanged();
				}
			};
			moveDownListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					moveItemInAdapter(holder.getAdapterPosition(), holder.getAdapterPosition() + 1);
					moveAndDeleteListener.movedUp(holder.getAdapterPosition() + 1,holder.getAdapterPosition());
					notifyDataSetChanged();
				}
			};
		}
		else
		{
			moveUpListener = null;
			moveDownListener = null;
		}
		// Final copies let the anonymous menu listener below capture them.
		final View.OnClickListener menuMoveUpListener = moveUpListener;
		final View.OnClickListener menuMoveDownListener = moveDownListener;
		holder.toggleOptions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VideoOverviewMenu videoOverviewMenu = new VideoOverviewMenu(activity, v, videoQueuedFrom, videoOverview);
				if (moveAndDeleteListener != null)
				{
					videoOverviewMenu.setAccountPlaylistListeners(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The adapter position is no longer valid once the data set has been invalidated
							int removedPosition = holder.getAdapterPosition();
							VideoOverviewView removedVideo = videos.remove(removedPosition);
							notifyDataSetChanged();
							moveAndDeleteListener.deleted(removedPosition, removedVideo);
						}
					}, holder.getAdapterPosition() > 0 ? menuMoveUpListener : null, holder.getAdapterPosition() < videos.size() - 1 ? menuMoveDownListener : null);
				}
				videoOverviewMenu.show();
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return videos.size();
	}
	
	@Override
	public long getItemId(int position)
	{
		// Row ids are video ids, so a row keeps its id when it moves.
		return videos.get(position).getId();
	}
		
	public void setMoveAndDeleteListener(MoveAndDeleteListener<VideoOverviewView> moveAndDeleteListener)
	{
		this.moveAndDeleteListener = moveAndDeleteListener;
		// The TouchHelper was built when this field was still unset, so the listener has to be
		// passed on to it here.
		if (touchHelper != null)
			touchHelper.setMoveAndDeleteListener(moveAndDeleteListener);
	}

	/**
	 * Removes and then inserts, so the target index refers to the shortened list: [A,B,C] with 0
	 * to 1 gives [B,A,C]. Nothing is notified here; callers redraw the list.
	 */
	private void moveItemInAdapter(int currentPosition, int newPosition)
	{
		VideoOverviewView movedItem = videos.remove(currentPosition);
		videos.add(newPosition, movedItem);
	}

	/**
	 * Any of these views is null when the inflated layout has no such id; the bind code checks
	 * duration, bottom bar, clickable area and layout row before using them.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder
	{
		final ViewGroup layoutRow;
		final TextView videoArtist;
		final TextView videoTitle;
		final TextView videoDuration;
		final TextView videoNumber;
		final ImageView videoImage;
		final CheckImageBox toggleStar;
		final ImageButton toggleOptions;
		final View clickableArea;
		final View bottomBar;
		
		ViewHolder(View v)
		{
			super(v);
			layoutRow = (ViewGroup)v.findViewById(R.id.layoutRow);
			videoArtist = (TextView)v.findViewById(R.id.videoArtist);
			videoTitle = (TextView)v.findViewById(R.id.videoTitle);
			videoDuration = (TextView)v.findViewById(R.id.videoDuration);
			videoNumber = (TextView)v.findViewById(R.id.videoNumber);
			videoImage = (ImageView)v.findViewById(R.id.videoImage);
			toggleStar = (CheckImageBox)v.findViewById(R.id.toggleStar);
			toggleOptions = (ImageButton)v.findViewById(R.id.toggleOptions);
			clickableArea = v.findViewById(R.id.video_clickable_area);
			bottomBar = v.findViewById(R.id.bottomBar);
		}
	}
	
	public void setPlayAllIncludesFollowingVideos(boolean playAllIncludesFollowingVideos)
	{
		this.playAllIncludesFollowingVideos = playAllIncludesFollowingVideos;
	}
	
	/**
	 * Clears and refills the same list object instead of replacing it, so lists returned by
	 * getVideos stay linked to the adapter and show the new contents.
	 */
	public void updateVideos(List<VideoOverviewView> videos)
	{
		this.videos.clear();
		this.videos.addAll(videos);
		notifyDataSetChanged();
	}

	/**
	 * Adds horizontal swipe to delete and vertical drag to reorder. It applies these changes to
	 * the same videos list and marks the active row by tinting its layoutRow background.
	 */
	private class TouchHelper extends BaseTouchHelper<ViewHolder, VideoOverviewView>
	{
		TouchHelper()
		{
			super(recyclerView, LayoutStyle.SWIPE_HORIZONTAL_AND_MOVE_VERTICAL, moveAndDeleteListener);
		}

		@Override
		public void moveItemToNewPosition(int fromPosition, int toPosition)
		{
			moveItemInAdapter(fromPosition, toPosition);
		}

		@Override
		protected boolean itemCanBeRemovedRightNow(int position)
		{
			// Any row can be swiped away at any time.
			return true;
		}

		@Override
		protected VideoOverviewView removeItemAtPosition(int position)
		{
			return videos.remove(position);
		}

		@Override
		protected void itemIsBeingDragged(ViewHolder viewHolder)
		{
			// The light blue tint marks the row being dragged; itemIsNoLongerSwipedOrDragged sets
			// the background back to the dark colour.
			viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.blueLight30, null));
		}

		@Override
		protected void itemIsBeingSwiped(ViewHolder viewHolder)
		{
			viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.blueLight30, null));
		}

		@Override
		protected void itemIsNoLongerSwipedOrDragged(ViewHolder viewHolder)
		{
			viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.black30, null));
		}
	}
}
