/*
 * Binds a list of artists to a RecyclerView in one of three cell layouts. Each layout has its own
 * cell size and image folders, picked once in the constructor. Each cell shows the artist's name
 * in the highlight colour, a star toggle backed by StarsDB, an image loaded from the first asset
 * id that is set, and tap targets that open the artist or its menu. When asked for, an inner touch
 * helper is attached so rows can be swiped away or dragged, and it edits the same artists list the
 * adapter reads from. That list belongs to the caller and is changed in place by moves, removals
 * and updateArtists.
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
import com.drabevia.android.menu.ArtistMenu;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.List;

public class ArtistsAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity,DirtyElementEnum>> extends BaseRecyclerViewFragmentAdapter<FRAGMENT,ArtistsAdapter.ViewHolder> {

    /**
     * Null unless the constructor was asked for a touch handler, which is why
     * setMoveAndDeleteListener checks it before use.
     */
    private ArtistsAdapter<FRAGMENT>.TouchHelper touchHelper;
    private final RecyclerView recyclerView;
    private final VideoQueuedFromEnum videoQueuedFrom;
    private final int highlightColor;
    /**
     * Shared with the caller, not copied: moves, swipe removals and updateArtists all change this
     * same list object.
     */
    private final List<ArtistView> artists;
    @LayoutRes
    private final int convertViewLayoutId;
    /**
     * Cell size in pixels applied to every inflated cell, or null for SMALL_ROW, where the layout
     * keeps its own size.
     */
    @LayoutRes
    private final Point convertViewResizedDimensions;
    /**
     * Image folders for the three possible image sources, small or large to match the display
     * mode.
     */
    private final CustomImageFolderEnum customImageFolderForArtist, customImageFolderForPlaylist, customImageFolderForVideoOverview;
    private MoveAndDeleteListener<ArtistView> moveAndDeleteListener;
    private int posPopupClicked;

    public enum DisplayMode {
        LARGE_IMAGE,
        SMALL_IMAGE,
        SMALL_ROW
    }
    /**
     * highlightColorResId is a string resource id, not a colour. The string is parsed as a hex colour
     * once, here.
     */
    public ArtistsAdapter(FRAGMENT fragment,
                          RecyclerView recyclerView,
                          DisplayMode displayMode,
                          VideoQueuedFromEnum videoQueuedFrom,
                          List<ArtistView> artists,
                          int highlightColorResId,
                          boolean useTouchHandler) {
        super(fragment);
        this.recyclerView = recyclerView;
        this.videoQueuedFrom = videoQueuedFrom;
        this.artists = artists;
        // activity is set by the base constructor from the fragment, so super(fragment) must run
        // before this line can read resources.
        this.highlightColor = LayoutUtils.convertHexStringToColor(activity.getString(highlightColorResId));

        // Every branch must assign each final field below once, as Java requires; the default
        // branch throws instead of leaving them unset.
        switch (displayMode) {
            case LARGE_IMAGE:
                convertViewLayoutId = R.layout.artist_large_image;
                Resources resources = activity.getResources();
                Point originalSize = new Point(resources.getDimensionPixelSize(R.dimen.video_large_width),resources.getDimensionPixelSize(R.dimen.video_large_height));
                // Large cells take their size from the screen width in pixels, a ratio of one
                // third and the video_large dimensions as the original size.
                convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels,0.3333333333333333,originalSize);
                customImageFolderForArtist = CustomImageFolderEnum.ARTIST_LARGE;
                customImageFolderForPlaylist = CustomImageFolderEnum.PLAYLIST_LARGE;
                customImageFolderForVideoOverview = CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_LARGE;
                break;
            case SMALL_IMAGE:
                convertViewLayoutId = R.layout.artist_small_image;
                resources = activity.getResources();
                originalSize = new Point(resources.getDimensionPixelSize(R.dimen.video_small_width),resources.getDimensionPixelSize(R.dimen.video_small_height));
                // Small image cells use a ratio of 0.230769 of the screen width on tablet clients
                // and two thirds on all others.
                if (SessionInfo.INSTANCE.client== ClientEnum.TABLET_DEVICES)
                    convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, 0.230769,originalSize);
                else
                    convertViewResizedDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, 0.6666666666666666,originalSize);

                customImageFolderForArtist = CustomImageFolderEnum.ARTIST_SMALL;
                customImageFolderForPlaylist = CustomImageFolderEnum.PLAYLIST_SMALL;
                customImageFolderForVideoOverview = CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_SMALL;
                break;
            case SMALL_ROW:
                convertViewLayoutId = R.layout.artist_small_row;
                // Null tells onCreateViewHolder to keep the row layout's own width and height.
                convertViewResizedDimensions = null;
                customImageFolderForArtist = CustomImageFolderEnum.ARTIST_SMALL;
                customImageFolderForPlaylist = CustomImageFolderEnum.PLAYLIST_SMALL;
                customImageFolderForVideoOverview = CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_SMALL;
                break;
            default:
                throw new RuntimeException("Unhandled displayMode:"+displayMode);
        }

        // The ItemTouchHelper hooks itself onto the RecyclerView, so the local reference is not
        // kept; without this flag touchHelper stays null and rows cannot be swiped or dragged.
        if (useTouchHandler) {
            touchHelper = new TouchHelper();
            ItemTouchHelper manager = new ItemTouchHelper(touchHelper);
            manager.attachToRecyclerView(recyclerView);
        }
    }

    public List<ArtistView> getArtists() {
        return artists;
    }

    /**
     * All rows share one view type, the layout id, so any recycled holder can be bound to any
     * position.
     */
    @LayoutRes
    @Override
    public int getItemViewType(int position) {
        return convertViewLayoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the view layout params from
        // the parent, which the resize below then overwrites.
        View convertView = LayoutInflater.from(activity).inflate(convertViewLayoutId,parent,false);
        if (convertViewResizedDimensions!=null){
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = convertViewResizedDimensions.x;
            params.height = convertViewResizedDimensions.y;
            convertView.setLayoutParams(params);
        }

        final ViewHolder viewHolder = new ViewHolder(convertView);
        // Artist numbers are shown only on tablet clients.
        if (SessionInfo.INSTANCE.client!= ClientEnum.TABLET_DEVICES)
            viewHolder.artistNumber.setVisibility(View.GONE);
        // bottomBar and clickableArea exist only in some layouts and may be null; the other views
        // are used unchecked and must be present in all three layouts.
        if (viewHolder.bottomBar!=null)
            viewHolder.bottomBar.setBackgroundColor(highlightColor);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are reused for other positions;
        // each closure captures the artist bound here.
        final ArtistView artist = artists.get(position);

        holder.artistName.setText(artist.getName());
        holder.toggleStar.setChecked(StarsDB.INSTANCE.isArtistStarred(artist.getId()));

        holder.toggleStar.setTag(position);
        holder.artistName.setTextColor(highlightColor);

        // In the placeholder case an alert keyed by the artist id is sent and a local drawable is
        // shown instead of loading a URL.
        if (artist.isUsePlaceholderImage()) {
            VzImageLoadingListener.INSTANCE.sendAlertForUriIfNotDoneAlready("Artist > "+artist.getId(),"There was no image found for the artist, nor a backup accountPlaylist or backup video overview image to be used.  A placeholder instead has been used.  artist:"+artist.getId(),null);
            holder.artistImage.setImageDrawable(ResourcesCompat.getDrawable(fragment.getResources(),R.drawable.el_image_ph_medium,null));
        }
        else {
            String imageUrl;
            // Image source priority: a positive video overview id wins, then a positive playlist
            // type id, then the artist's own id; for example, ids 0 and 7 pick the playlist folder
            // with id 7.
            if (artist.getVideoOverviewIdForImage()>0)
                imageUrl = Utils.getImageURLForAsset(customImageFolderForVideoOverview, artist.getVideoOverviewIdForImage());
            else if (artist.getPlaylistTypeIdForImage()>0)
                imageUrl = Utils.getImageURLForAsset(customImageFolderForPlaylist, artist.getPlaylistTypeIdForImage());
            else
                imageUrl = Utils.getImageURLForAsset(customImageFolderForArtist, artist.getId());

            ImageLoader.getInstance().displayImage(imageUrl, holder.artistImage, VzImageLoadingListener.INSTANCE);
        }

        holder.toggleStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the inverse of the current one, and the box flips only
                // when setArtistStarred returns true; an unchecked box asks to star and becomes
                // checked only on success.
                if (StarsDB.INSTANCE.setArtistStarred(holder.toggleStar, artist.getId(), !holder.toggleStar.isChecked(),fragment.getScreenName()))
                    holder.toggleStar.toggle();
            }
        });


        // Layouts without a clickable area use the image as the tap target for opening the artist.
        if (holder.clickableArea==null) {
            holder.artistImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.navigateToArtist(artist);
                }
            });
        }
        else {

            holder.clickableArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateToArtist(artist);
                }
            });
        }

        holder.toggleOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on each tap, anchored to the tapped button.
                ArtistMenu artistMenu = new ArtistMenu(activity,v,videoQueuedFrom,artist.getId(),artist.getName());
                artistMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the artist ids, so an id stays with its artist when rows move.
        return artists.get(position).getId();
    }

    /**
     * The touch helper is built in the constructor, before this listener can be set, so it
     * receives the listener through this call; without a touch helper the listener is only stored.
     */
    public void setMoveAndDeleteListener(MoveAndDeleteListener<ArtistView> moveAndDeleteListener) {
        this.moveAndDeleteListener = moveAndDeleteListener;
        if (touchHelper!=null)
            touchHelper.setMoveAndDeleteListener(moveAndDeleteListener);
    }

    /**
     * Removes the item, then inserts it: moving 0 to 2 in [A,B,C,D] gives [B,C,D], then [B,C,A,D].
     * Only the list changes here; no notify call is made.
     */
    private void moveItemInAdapter(int currentPosition, int newPosition) {
        ArtistView itemCopy = artists.remove(currentPosition);
        artists.add(newPosition,itemCopy);
    }

    /**
     * Copies the new items into the existing list object, so anyone holding the list from
     * getArtists sees the change, then redraws all rows.
     */
    public void updateArtists(List<ArtistView> artists) {
        this.artists.clear();
        this.artists.addAll(artists);
        notifyDataSetChanged();
    }

    // Swipe to delete and drag to reorder the artists, highlighting the row while it is touched
    private class TouchHelper extends BaseTouchHelper<ViewHolder,ArtistView> {
        /**
         * Passes the listener field as it stands when the adapter constructor builds this helper.
         */
        TouchHelper() {
            super(ArtistsAdapter.this.recyclerView, BaseTouchHelper.LayoutStyle.SWIPE_HORIZONTAL_AND_MOVE_VERTICAL, ArtistsAdapter.this.moveAndDeleteListener);
        }

        @Override
        public void moveItemToNewPosition(int fromPosition, int toPosition) {
            moveItemInAdapter(fromPosition,toPosition);
        }

        /**
         * Any row may be swiped away at any time.
         */
        @Override
        protected boolean itemCanBeRemovedRightNow(int position) {
            return true;
        }

        @Override
        protected ArtistView removeItemAtPosition(int position) {
            // Removes the artist from the shared list and returns it to the base class.
            return artists.remove(position);
        }

        @Override
        protected void itemIsBeingDragged(ViewHolder viewHolder) {
            // Dragged and swiped rows get the same light blue background, so every layout needs a
            // layoutRow view.
            viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.blueLight30,null));
        }

        @Override
        protected void itemIsBeingSwiped(ViewHolder viewHolder) {
            viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.blueLight30,null));
        }

        @Override
        protected void itemIsNoLongerSwipedOrDragged(ViewHolder viewHolder) {
            // Restores the black30 background once the gesture ends.
            viewHolder.layoutRow.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.black30,null));
        }
    }

    /**
     * Looks up the child views once per inflated cell, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View cell) {
            super(cell);
            layoutRow = (ViewGroup) cell.findViewById(R.id.layoutRow);
            artistName = (TextView) cell.findViewById(R.id.artistName);
            artistNumber = (TextView) cell.findViewById(R.id.artistNumber);
            artistImage = (ImageView) cell.findViewById(R.id.artistImage);
            toggleStar = (CheckImageBox) cell.findViewById(R.id.toggleStar);
            toggleOptions = (ImageButton) cell.findViewById(R.id.toggleOptions);
            clickableArea = cell.findViewById(R.id.artist_clickable_area);
            bottomBar = cell.findViewById(R.id.bottomBar);
        }
        final ViewGroup layoutRow;
        final TextView artistName;
        final TextView artistNumber;
        final ImageView artistImage;
        final CheckImageBox toggleStar;
        final ImageButton toggleOptions;
        final View clickableArea;
        final View bottomBar;
    }

}
