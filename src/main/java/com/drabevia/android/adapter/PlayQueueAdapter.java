/*
 * Shows the shared PlayQueue singleton as a list of thumbnail rows in a RecyclerView, with one
 * extra row at the end when the PlayZoneFragment reports autoplay as available. onBindViewHolder
 * reads the queue and the fragment's autoplay state on every bind, and it marks as playing either
 * the row at the queue position or the autoplay row. Tapping a thumbnail opens a menu that can
 * jump to that queue entry or remove it. Swipe-to-remove and drag-to-reorder only work after
 * attachVideoTouchHelper has been called. Queue entries may be reordered or removed, but the
 * autoplay row may not. redraw cancels pending image loads and closes open menus before rebinding
 * all rows.
 */
package com.drabevia.android.adapter;

import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.adapter.touch.BaseTouchHelper;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.menu.AutoPlayVideoMenu;
import com.drabevia.android.menu.VideoOverviewMenu;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.util.DeviceUtils;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.util.backstack.FragmentIsReady;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.domain.video.VideoEndReasonEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

/**
 * Row size, thumbnail folder and the duration overlay all depend on whether the session client is
 * the tablet client, which is read from SessionInfo.
 */
public final class PlayQueueAdapter extends BaseRecyclerViewFragmentAdapter<PlayZoneFragment, PlayQueueAdapter.ViewHolder> {

    //region Constants & Enums

    protected static final String TAG = "PlayQueueAdapter";

    //endregion

    //region Fields

    @LayoutRes
    private final Point convertViewResizedDimensions;

    @ColorInt
    private final int highlightColor;

    private final CustomImageFolderEnum customImageFolder;

    public DisplayImageOptions displayImageOptions;

    /**
     * Holds the most recently opened menu of each kind, so that redraw can dismiss it.
     */
    private VideoOverviewMenu videoOverviewMenu;

    private AutoPlayVideoMenu autoPlayVideoMenu;

    private final RecyclerView recyclerView;

    /**
     * Created lazily, once, by attachVideoTouchHelper.
     */
    private ItemTouchHelper touchHelper;

    //endregion

    //region Constructors

    public PlayQueueAdapter(PlayZoneFragment fragment, RecyclerView recyclerView, @ColorInt int highlightColor) {
        super(fragment);
        this.recyclerView = recyclerView;
        fragment.getResources();
        this.highlightColor = highlightColor;
        // Tablet sessions load medium screenshots, and every other client loads small ones, for
        // both queue and autoplay thumbnails.
        this.customImageFolder = SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES ?
                CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_MEDIUM :
                CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_SMALL;

        Resources r = activity.getResources();
        Point videoImageSize = new Point(r.getDimensionPixelSize(R.dimen.video_large_width),
                r.getDimensionPixelSize(R.dimen.video_large_height));

        // The width ratio passed in depends on the device class: 7-inch tablets, other tablets,
        // and non-tablet clients each use their own constant, so rows take a different share of
        // the screen width on each.
        if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
            if (DeviceUtils.isTablet7Inch(activity)) {
                convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(r.getDisplayMetrics().widthPixels,
                        0.16129032258064516, videoImageSize);
            } else {
                convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(r.getDisplayMetrics().widthPixels,
                        0.1935483870967742, videoImageSize);
            }
        } else {
            convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(r.getDisplayMetrics().widthPixels,
                    0.4, videoImageSize);
        }
    }

    //endregion

    //region RecyclerView.Adapter Methods

    @Override
    public int getItemViewType(int position) {
        // Every row, the autoplay row included, uses the same layout, so a single constant type is
        // enough.
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with attachToRoot false so that RecyclerView adds the row itself and its layout
        // params can be overwritten below.
        View convertView = inflater.inflate(R.layout.video_play_queue, parent, false);
        if (convertViewResizedDimensions != null) {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = convertViewResizedDimensions.x;
            params.height = convertViewResizedDimensions.y;
            convertView.setLayoutParams(params);
        }
        final ViewHolder viewHolder = new ViewHolder(convertView);
        // The highlight colour never changes after construction, so it is applied once per holder
        // rather than on each bind.
        viewHolder.videoTitle.setTextColor(highlightColor);
        viewHolder.imageAndDurationBox.setBackgroundColor(highlightColor);

        // On non-tablet clients this stays hidden for good, because onBindViewHolder only changes
        // durationText visibility for tablet clients.
        if (SessionInfo.INSTANCE.client != ClientEnum.TABLET_DEVICES) {
            // Hide the duration count overlay
            viewHolder.durationText.setVisibility(View.GONE);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        VideoOverviewView videoOverview;
        long duration;
        String videoImageUrl, videoArtist, videoTitle;
        // Playing row example: with 3 queued videos, queue position 1 and no live autoplay video,
        // row 1 is playing; once the fragment has an autoplay video, row 3 (the autoplay row,
        // index equal to the queue size) is playing instead.
        boolean thisVideoIsBeingPlayed = ((position == PlayQueue.INSTANCE.getQueuePosition() && fragment.getAutoplayVideo() == null) ||
                (position == PlayQueue.INSTANCE.size() && fragment.getAutoplayVideo() != null));

        // A null request means this row is not a queue entry, so it is treated as the autoplay
        // row.
        final PlayQueue.Request request = PlayQueue.INSTANCE.peekVideoAt(position);
        if (request != null) {
            // This element is a VideoOverview from the PlayQueue
            viewHolder.autoPlayOverlay.setVisibility(View.GONE);
            // The listener is reset on every bind because holders are recycled between queue rows
            // and the autoplay row.
            viewHolder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoOverviewMenu = new VideoOverviewMenu(activity, v,
                            VideoQueuedFromEnum.PLAY_QUEUE, request.getVideoOverview());

                    videoOverviewMenu.setPlayQueueListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The holder's current adapter position is read at click time rather
                            // than the bind-time position, because rows may have been moved or
                            // removed since binding.
                            int position = viewHolder.getAdapterPosition();
                            PlayQueue.INSTANCE.setQueuePosition(position);
                            // Playback is started inside the ready callback so that it runs on the
                            // PlayZoneFragment instance that navigation actually shows.
                            activity.navigateToFragment(PlayZoneFragment.class, null, new FragmentIsReady<DirtyElementEnum, PlayZoneFragment>() {
                                @Override
                                public void fragmentIsReady(PlayZoneFragment frag) {
                                    frag.playCurrentInQueue(VideoStartReasonEnum.USER_REQUESTED_PLAY_QUEUE,
                                            activity.getCurrentlyShownFragmentScreenName());
                                }
                            });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = viewHolder.getAdapterPosition();
                            removeItemFromPlayQueue(position);
                            // Every row is rebound, not just the removed one, because the indices
                            // and the playing highlight of the rows after it change.
                            notifyDataSetChanged();
                        }
                    });

                    videoOverviewMenu.show();
                }
            });

            videoOverview = request.getVideoOverview();
            // The playing row shows empty artist and title text.
            videoArtist = thisVideoIsBeingPlayed ? "" : videoOverview.getArtist();
            videoTitle = thisVideoIsBeingPlayed ? "" : videoOverview.getTitle();
            videoImageUrl = Utils.getImageURLForAsset(customImageFolder, videoOverview.getId());
            duration = videoOverview.getDuration();
        } else if (fragment.isAutoplayAvailable()) {
            // This element is an Autoplay video (either a preview or the live autoplay video)
            viewHolder.autoPlayOverlay.setVisibility(View.VISIBLE);
            viewHolder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last argument tells the menu whether a live autoplay video exists or
                    // only the preview is shown.
                    autoPlayVideoMenu = new AutoPlayVideoMenu(activity, fragment, v, fragment.getAutoplayVideo() != null);
                    autoPlayVideoMenu.show();
                }
            });

            PlayZoneFragment.AutoPlayVideo autoPlayVideo = fragment.getAutoplayVideo();
            videoOverview = autoPlayVideo == null ? null : autoPlayVideo.getVideoOverview();
            // The overlay text appears only while there is no live autoplay video, that is, for
            // the preview state.
            if (autoPlayVideo == null) {
                viewHolder.autoPlayOverlayText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.autoPlayOverlayText.setVisibility(View.GONE);
            }

            // With no live video, the text is blank, the grey gradient replaces the thumbnail, and
            // a duration of 0 hides the tablet duration label.
            if (videoOverview == null) {
                // There is no live autoplay video
                videoArtist = "";
                videoTitle = "";
                videoImageUrl = null;
                duration = 0;
            } else {
                videoArtist = thisVideoIsBeingPlayed ? "" : videoOverview.getArtist();
                videoTitle = thisVideoIsBeingPlayed ? "" : videoOverview.getTitle();
                videoImageUrl = Utils.getImageURLForAsset(customImageFolder, videoOverview.getId());
                duration = videoOverview.getDuration();
            }
        } else {
            // Reached when a position lies past the queue and the fragment offers no autoplay,
            // meaning getItemCount and the data have drifted apart.
            throw new RuntimeException("Play queue adapter is trying to render an element off the play queue and not an autoplay!!");
        }

        viewHolder.videoArtist.setText(videoArtist);
        viewHolder.videoTitle.setText(videoTitle);
        if (videoImageUrl == null) {
            viewHolder.videoImage.setImageResource(R.drawable.grey_gradient);
        } else {
            // Loads go through the tracking listener so that redraw can cancel them in bulk.
            VzImageLoadingListener.INSTANCE.loadImageWithCancelTracking(videoImageUrl, viewHolder.videoImage);
        }

        if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
            // A zero or negative duration hides the label, so recycled holders do not keep a
            // previous video's time.
            if (duration > 0) {
                viewHolder.durationText.setText(StringUtils.stringForTime(duration));
                viewHolder.durationText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.durationText.setVisibility(View.GONE);
            }
        }

        // Tablets always show the overlay box, with a playing or play icon. Other clients show it
        // only on the playing row.
        if (thisVideoIsBeingPlayed) {
            viewHolder.playingImage.setImageResource(R.drawable.ic_playing_21);
            viewHolder.imageAndDurationBox.setVisibility(View.VISIBLE);
        } else {
            if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
                viewHolder.playingImage.setImageResource(R.drawable.ic_play_line_21);
                viewHolder.imageAndDurationBox.setVisibility(View.VISIBLE);
            } else {
                // Hide the image on top of the thumbnail
                viewHolder.imageAndDurationBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 queued videos with autoplay available gives 4 rows, where positions 0 to 2
        // are queue entries and position 3 is the autoplay row.
        int itemCount = PlayQueue.INSTANCE.size();
        itemCount += fragment.isAutoplayAvailable() ? 1 : 0;
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it identifies a slot in the list, not a particular video.
        return position;
    }

    //endregion

    //region Helpers

    private VideoOverviewView removeItemFromPlayQueue(int playQueuePosition) {
        // Compared before removal, while the index still names the item being removed, so the
        // playing video is stopped only when that exact entry goes away.
        boolean removingCurrentlyPlayingItem = PlayQueue.INSTANCE.getQueuePosition() == playQueuePosition;
        PlayQueue.Request removedItem = PlayQueue.INSTANCE.removeAtPosition(playQueuePosition);
        if (removingCurrentlyPlayingItem) {
            fragment.stopCurrentVideo(VideoEndReasonEnum.PLAY_QUEUE_CLEARED);
        }

        // Returns the removed overview, or null when the queue returned no request for that
        // position.
        return removedItem == null ? null : removedItem.getVideoOverview();
    }

    //endregion

    //region Public Methods

    public void redraw() {
        // Pending loads are cancelled before rebinding so that an image still loading for an old
        // row cannot land in a recycled view.
        VzImageLoadingListener.INSTANCE.cancelAnyTrackedImagesFromLoading();
        if (videoOverviewMenu != null) {
            // Open menus are closed because they hold a reference to an item whose row may no
            // longer exist after the refresh.
            videoOverviewMenu.dismiss();
        }
        if (autoPlayVideoMenu != null) {
            autoPlayVideoMenu.dismiss();
        }

        notifyDataSetChanged();
    }

    public void attachVideoTouchHelper(RecyclerView recyclerView) {
        // Passing null while a helper exists still reaches attachToRecyclerView(null), which
        // detaches the helper. Passing null before any helper exists does nothing.
        if (recyclerView != null || touchHelper != null) {
            if (touchHelper == null) {
                // The helper wraps VideoTouchHelper, which is built with the adapter's own
                // recyclerView field rather than this method's argument.
                touchHelper = new ItemTouchHelper(new VideoTouchHelper());
            }

            touchHelper.attachToRecyclerView(recyclerView);
        }
    }

    //endregion

    //region Private Classes

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup outerContainer;
        final TextView videoArtist;
        final TextView videoTitle;
        final ImageView videoImage;
        final TextView durationText;
        final ViewGroup imageAndDurationBox;
        final ImageView playingImage;
        final ImageView autoPlayOverlayImage;
        final TextView autoPlayOverlayText;
        final ViewGroup autoPlayOverlay;
        final View bottomBar;

        ViewHolder(View itemView) {
            super(itemView);
            this.outerContainer = (ViewGroup) itemView.findViewById(R.id.outerContainer);
            this.videoArtist = (TextView) itemView.findViewById(R.id.videoArtist);
            this.videoTitle = (TextView) itemView.findViewById(R.id.videoTitle);
            this.videoImage = (ImageView) itemView.findViewById(R.id.videoImage);
            this.durationText = (TextView) itemView.findViewById(R.id.durationText);
            this.imageAndDurationBox = (ViewGroup) itemView.findViewById(R.id.imageAndDurationBox);
            this.playingImage = (ImageView) itemView.findViewById(R.id.playingImage);
            this.autoPlayOverlayImage = (ImageView) itemView.findViewById(R.id.autoPlayOverlayImage);
            this.autoPlayOverlayText = (TextView) itemView.findViewById(R.id.autoPlayOverlayText);
            this.autoPlayOverlay = (ViewGroup) itemView.findViewById(R.id.autoPlayOverlay);
            this.bottomBar = itemView.findViewById(R.id.bottomBar);
        }
    }

    /**
     * Maps swipe and drag gestures onto PlayQueue edits, and keeps the trailing autoplay row
     * fixed.
     */
    private class VideoTouchHelper extends BaseTouchHelper<ViewHolder, VideoOverviewView> {
        VideoTouchHelper() {
            super(recyclerView, LayoutStyle.SWIPE_VERTICAL_AND_MOVE_HORIZONTAL, null);
        }

        @Override
        public void moveItemToNewPosition(int fromPosition, int toPosition) {
            // Only reorders the queue data. Refreshing the list is left to the base helper.
            PlayQueue.INSTANCE.moveVideoInQueue(fromPosition, toPosition);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            // Positions at or past the queue size belong to the autoplay row. Returning 0 movement
            // flags turns off both swipe and drag for it.
            if (position >= PlayQueue.INSTANCE.size()) {
                // The autoplay item can not be removed, or dragged
                return 0;
            } else {
                return super.getMovementFlags(recyclerView, viewHolder);
            }
        }

        @Override
        protected VideoOverviewView removeItemAtPosition(int position) {
            return removeItemFromPlayQueue(position);
        }

        @Override
        protected void itemIsBeingDragged(ViewHolder viewHolder) {
            // Dragging and swiping both show the same glowing border, and
            // itemIsNoLongerSwipedOrDragged resets it to transparent.
            viewHolder.outerContainer.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.glowing_border, null));
        }

        @Override
        protected void itemIsBeingSwiped(ViewHolder viewHolder) {
            viewHolder.outerContainer.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.glowing_border, null));
        }

        @Override
        protected void itemIsNoLongerSwipedOrDragged(ViewHolder viewHolder) {
            viewHolder.outerContainer.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.color.transparent, null));
        }

        @Override
        protected boolean itemCanBeRemovedRightNow(int position) {
            // Any queue entry can be removed at any time, including the one currently playing,
            // which removeItemFromPlayQueue stops first.
            return true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Both the dragged row and the target are checked, so a queue entry can neither be
            // moved onto the autoplay row nor moved past it.
            if (viewHolder.getAdapterPosition() >= PlayQueue.INSTANCE.size() ||
                    target.getAdapterPosition() >= PlayQueue.INSTANCE.size()) {
                // Can not move the autoplay item
                return false;
            } else {
                return super.onMove(recyclerView, viewHolder, target);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            // A swipe is passed to the base helper only for queue entries, which leads to
            // removeItemAtPosition and removeItemFromPlayQueue.
            if (position < PlayQueue.INSTANCE.size()) {
                super.onSwiped(viewHolder, direction);
            } // Else, the position is beyond the item count, and we should do nothing.
        }
    }

    //endregion
}
