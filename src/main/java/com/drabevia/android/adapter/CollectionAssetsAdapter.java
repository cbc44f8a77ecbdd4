/*
 * Supplies the tiles for one carousel row of a zone, where each item in the given list is either a
 * playlist or a video overview. The constructor runs once and fixes the tile layout, the image
 * folders and the pixel size from the render type and device class. When randomising is on, it
 * first shuffles the list in place, using a static tracker shared by every instance so the same
 * zone type and row tend not to open with the same leading items twice running. Binding sets up
 * each tile. Star toggles read and write through the stars store, image taps log a carousel
 * analytics event and then navigate or queue, and the options button opens a menu that matches the
 * item's kind.
 */
package com.drabevia.android.adapter;

import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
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
import com.drabevia.android.VZAlert;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.menu.ArtistMenu;
import com.drabevia.android.menu.PlaylistMenu;
import com.drabevia.android.menu.VideoOverviewMenu;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.ColorUtil;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.common.domain.enums.RenderTypeEnum;
import com.drabevia.gangnam.dc.domain.collection.CollectionAssetView;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;
import com.drabevia.gangnam.dc.domain.zone.ZoneBasicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CollectionAssetsAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>> extends BaseRecyclerViewFragmentAdapter<FRAGMENT, CollectionAssetsAdapter<FRAGMENT>.ViewHolder> {

    private static final String TAG = "CollectionAssetsAdapter";
    /**
     * Tracks the hash codes of the first items shown per zone and row after randomising,
     * so the next randomise of the same row tries to start with different items.
     */
    private static Map<ZoneAndRow, List<Integer>> randomizedZonesTracker = new HashMap<>(20);

    private final int rowIdx;
    private final ZoneBasicView zone;
    private final List<CollectionAssetView> collections;
    private final int highlightColor;
    private final String titleForAnalytics;
    @LayoutRes
    private final int convertViewLayoutId;
    private final CustomImageFolderEnum customImageFolderForVideoOverviews;
    private final CustomImageFolderEnum customImageFolderForPlaylists;
    private final Point viewDimensions;

    CollectionAssetsAdapter(final FRAGMENT fragment, RenderTypeEnum renderTypeEnum,
                            int rowIdx, ZoneBasicView zone, List<CollectionAssetView> collectionAssetViews, int highlightColor,
                            String titleForAnalytics, Boolean autoRandomise) {
        super(fragment);
        this.rowIdx = rowIdx;
        this.zone = zone;
        this.collections = collectionAssetViews;
        this.highlightColor = highlightColor;
        // A null title becomes a fixed placeholder, so the analytics label built on tap never
        // contains the text "null".
        this.titleForAnalytics = titleForAnalytics == null ? "{no title}" : titleForAnalytics;


        // Holds the list's monitor while the list is shuffled and the final layout fields are
        // chosen; other code synchronising on the same list waits until construction finishes.
        synchronized (this.collections) {
            // An explicit flag wins: true randomises and false does not. Only a null flag falls
            // back to the zone's own setting, so zone must be non-null in that case.
            boolean randomise = (autoRandomise != null && autoRandomise) || (autoRandomise == null && zone.isAutoRandomise());
            if (randomise) {
                randomiseCollections();
            }

            // The LARGE and SMALL branches each assign every final field; a tablet client gets a
            // smaller width fraction than other clients for the same render type.
            Resources resources = activity.getResources();
            switch (renderTypeEnum) {
                case LARGE:
                    convertViewLayoutId = R.layout.item_zones_large;
                    customImageFolderForVideoOverviews = CustomImageFolderEnum.VIDEOOVERVIEW_PROMO_LARGE;
                    customImageFolderForPlaylists = CustomImageFolderEnum.PLAYLIST_LARGE;
                    Point originalSize = new Point(resources.getDimensionPixelSize(R.dimen.video_large_width),
                            resources.getDimensionPixelSize(R.dimen.video_large_height));
                    if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
                        // A tablet uses half the screen width as the basis for a large tile, while
                        // other clients pass 1 (the full width), each scaled against the large
                        // dimen size.
                        viewDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, 0.5d, originalSize);
                    } else {
                        viewDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, 1, originalSize);
                    }
                    break;
                case SMALL:
                    convertViewLayoutId = R.layout.item_zones_small;
                    customImageFolderForVideoOverviews = CustomImageFolderEnum.VIDEOOVERVIEW_PROMO_SMALL;
                    customImageFolderForPlaylists = CustomImageFolderEnum.PLAYLIST_SMALL;
                    originalSize = new Point(resources.getDimensionPixelSize(R.dimen.video_small_width),
                            resources.getDimensionPixelSize(R.dimen.video_small_height));
                    if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
                        // Small tiles use the fraction 0.230769 on tablets and two thirds on other
                        // clients.
                        viewDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, 0.230769d, originalSize);
                    } else {
                        viewDimensions = LayoutUtils.getSizeResizedByWidthRatio(resources.getDisplayMetrics().widthPixels, (2.0 / 3.0), originalSize);
                    }
                    break;
                default:
                    // Any render type other than LARGE or SMALL stops construction here; a null
                    // render type fails earlier, because switching on a null enum throws
                    // NullPointerException.
                    throw new RuntimeException("Unsupported renderTypeEnum:" + renderTypeEnum);
            }
        }
    }

    /**
     * Reshuffles up to four times until none of the leading items (one, or two on tablets)
     * appeared among the leading items stored for this zone type and row. It then records what led
     * this time. Lists of size 0 or 1, or null, are left untouched, and the size check guarantees
     * index 1 exists for the tablet case.
     */
    private void randomiseCollections() {
        if (collections != null && collections.size() > 1) {
            try {
                int attemptCount = 0; // up to 4 shuffles before we give up
                ZoneAndRow zoneAndRow = new ZoneAndRow(zone.getZoneTypeId(), rowIdx);
                int numberElementsToCheck = (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) ? 2 : 1; // tablet devices check the first 2 items
                List<Integer> itemsUsedThisTime = new ArrayList<>(numberElementsToCheck);
                boolean noRandomSwitch;
                do {
                    attemptCount++;
                    // Shuffles the list object the caller passed in, so the caller sees the new
                    // order too.
                    Collections.shuffle(collections); //randomise the zone
                    noRandomSwitch = true; //assume the best

                    // Read on every pass but only replaced after the loop, so each attempt
                    // compares against the same previous leaders.
                    List<Integer> randomizedItemsLastUsed = randomizedZonesTracker.get(zoneAndRow);
                    itemsUsedThisTime.clear();

                    //check that the leading items after the shuffle were not leading last time
                    for (int i = 0; i < numberElementsToCheck; i++) {
                        // Identity is taken from hashCode, so two different items with equal hash
                        // codes count as the same leader.
                        int itemHashCode = collections.get(i).hashCode();
                        if (randomizedItemsLastUsed != null && randomizedItemsLastUsed.contains(itemHashCode)) {
                            // On a clash the list keeps only the leaders checked before it. For
                            // example, on a tablet where the first item clashes it stays empty,
                            // and that shorter list is what gets stored if the fourth attempt also
                            // clashes.
                            noRandomSwitch = false;
                            break; //randomize again
                        }
                        itemsUsedThisTime.add(itemHashCode);
                    }

                } while (!noRandomSwitch && attemptCount <= 3);

                //save state so the next call to this method avoids having the same leading items
                randomizedZonesTracker.put(zoneAndRow, itemsUsedThisTime);
            } catch (Exception e) {
                // Failures are only logged; construction goes on with the list in whatever order
                // it reached.
                VZAlert.logError(TAG, "Collection randomise failed", "Could not randomise collection, user will see the content as defined in the CMS", e);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, the layout id, so all holders are interchangeable.
        return convertViewLayoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching yields layout params of the parent's
        // type, which are then overwritten with the computed tile size.
        View v = LayoutInflater.from(activity).inflate(convertViewLayoutId, parent, false);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = viewDimensions.x;
        layoutParams.height = viewDimensions.y;
        v.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(v);
        // The highlight colour is fixed for the adapter, so the bottom bar is coloured once per
        // holder rather than on each bind.
        viewHolder.bottomBar.setBackgroundColor(highlightColor);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled, so every listener below is replaced on each bind to capture this
        // position's item and holder.
        final CollectionAssetView collectionAsset = collections.get(position);
        final VideoOverviewView videoOverview = collectionAsset.getVideoOverview();
        final PlaylistView playlist = collectionAsset.getPlaylist();

        // Playlist is checked first, so an asset carrying both a playlist and a video overview is
        // shown as a playlist.
        if (playlist != null) { // Playlist
            // A positive artist id means the playlist stands for an artist, so the star reflects
            // the starred artist rather than the playlist id.
            if (playlist.getArtistId() > 0) { // artist playlist - check whether the artist is starred
                holder.toggleStar.setChecked(StarsDB.INSTANCE.isArtistStarred(playlist.getArtistId()));
            } else { // plain playlist - check starred entity
                holder.toggleStar.setChecked(StarsDB.INSTANCE.isPlaylistStarred(playlist.getId()));
            }
            holder.toggleStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean success;
                    if (playlist.getArtistId() > 0) { // artist
                        // Asks the store for the opposite of the current check state and flips the
                        // box only when the store reports success, so the box never runs ahead of
                        // the stored state.
                        success = StarsDB.INSTANCE.setArtistStarred(holder.toggleStar, playlist.getArtistId(), holder.toggleStar.isChecked() ? false : true, fragment.getScreenName());
                    } else { // plain playlist
                        success = StarsDB.INSTANCE.setPlaylistStarred(holder.toggleStar, playlist.getId(), holder.toggleStar.isChecked() ? false : true, fragment.getScreenName());
                    }
                    if (success) {
                        holder.toggleStar.toggle();
                    }
                }
            });

            // INVISIBLE rather than GONE keeps the subtext's space, so tiles with and without
            // subtext line up.
            if (TextUtils.isEmpty(playlist.getSubText())) {
                holder.subText.setVisibility(View.INVISIBLE);
            } else {
                holder.subText.setText(playlist.getSubText());
                holder.subText.setVisibility(View.VISIBLE);
            }
            holder.mainText.setText(playlist.getName());

            // A dark highlight is replaced by a lighter version at lightness 0.7 for the title; a
            // light one is used as is.
            holder.mainText.setTextColor(ColorUtil.isColorDark(highlightColor) ? ColorUtil.setColorLightness(highlightColor, 0.7f) : highlightColor);
            // The image is keyed by the playlist's type id, not its own id, so playlists of the
            // same type share one image.
            final String imageUrl = Utils.getImageURLForAsset(customImageFolderForPlaylists, playlist.getPlaylistTypeId());
            ImageLoader.getInstance().displayImage(imageUrl, holder.collectionImage, VzImageLoadingListener.INSTANCE);

            // On tap, logs the row as a 1-based number plus the title and zone type, and the
            // 1-based current adapter position. For example, row index 0 at position 2 gives "1 /
            // title / type" with value "3".
            holder.collectionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //analytics
                    AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(fragment.getScreenName(), AnalyticLogStyle.EVENT, AnalyticEventCategory.Zone_Carousel_Interaction, (rowIdx + 1) + " / " + titleForAnalytics + " / " + zone.getZoneType(), String.valueOf(holder.getAdapterPosition() + 1)));

                    // An artist-backed playlist opens the artist screen; any other playlist opens
                    // the playlist itself.
                    if (collectionAsset.getPlaylist().getArtistId() > 0) {
                        activity.navigateToArtistByArtistId(collectionAsset.getPlaylist().getArtistId(), collectionAsset.getPlaylist().getArtist());
                    } else {
                        activity.navigateToPlaylist(collectionAsset.getPlaylist());
                    }
                }
            });
            // The options menu follows the same artist-versus-playlist split as the star and the
            // image tap.
            if (playlist.getArtistId() > 0) {
                holder.toggleOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArtistMenu artistMenu = new ArtistMenu(activity, v, VideoQueuedFromEnum.ZONE_ARTIST, playlist.getArtistId(), playlist.getArtist());
                        artistMenu.show();
                    }
                });
            } else {
                holder.toggleOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Extra info is built from the row index and the holder's position at tap
                        // time, not the position it was bound at.
                        PlaylistMenu playlistMenu = new PlaylistMenu(activity, v, VideoQueuedFromEnum.ZONE_PLAYLIST, Utils.parseVideoExtraInfo(rowIdx, holder.getAdapterPosition()), playlist);
                        playlistMenu.show();
                    }
                });
            }
        } else if (videoOverview != null) {
            // Video overviews are starred by their own id.
            holder.toggleStar.setChecked(StarsDB.INSTANCE.isVideoOverviewStarred(videoOverview.getId()));
            holder.toggleStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as for playlists: request the inverted state and toggle only on
                    // success.
                    if (StarsDB.INSTANCE.setVideoOverviewStarred(holder.toggleStar, videoOverview.getId(), !holder.toggleStar.isChecked(), fragment.getScreenName())) {
                        holder.toggleStar.toggle();
                    }
                }
            });


            // Set back to VISIBLE because a recycled holder may have been hidden by a playlist
            // bind.
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText(videoOverview.getArtist());
            holder.mainText.setText(videoOverview.getTitle());
            holder.mainText.setTextColor(ColorUtil.isColorDark(highlightColor) ? ColorUtil.setColorLightness(highlightColor, 0.7f) : highlightColor);
            // Loaded by the video overview's id, without the loading listener used for playlists.
            ImageLoader.getInstance().displayImage(Utils.getImageURLForAsset(customImageFolderForVideoOverviews, videoOverview.getId()), holder.collectionImage);

            holder.collectionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //analytics
                    AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(fragment.getScreenName(), AnalyticLogStyle.EVENT, AnalyticEventCategory.Zone_Carousel_Interaction, (rowIdx + 1) + " / " + titleForAnalytics + " / " + zone.getZoneType(), String.valueOf(holder.getAdapterPosition() + 1)));

                    // Queues just this one video at the NEXT position, tagged with the zone id and
                    // the row and position info.
                    activity.queueVideos(PlayQueue.AddPosition.NEXT, VideoQueuedFromEnum.ZONE, zone.getId(), Utils.parseVideoExtraInfo(rowIdx, holder.getAdapterPosition()), Collections.singletonList(videoOverview), true, true);
                }
            });
            holder.toggleOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoOverviewMenu videoOverviewMenu = new VideoOverviewMenu(activity, v, VideoQueuedFromEnum.ZONE, videoOverview);
                    videoOverviewMenu.show();
                }
            });

        } else {
            // An asset with neither a playlist nor a video overview fails the bind instead of
            // showing a stale recycled tile.
            throw new RuntimeException("Unhandled collection asset type:" + collectionAsset);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list the constructor may have shuffled, so positions follow the shuffled
        // order.
        return collections.size();
    }

    public List<CollectionAssetView> getCollections() {
        // Returns the live list itself, in its current possibly shuffled order.
        return collections;
    }

    /**
     * Looks up the tile's child views once, when the holder is created, so binding doesn't search
     * the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mainText;
        final TextView subText;
        final ImageView collectionImage;
        final CheckImageBox toggleStar;
        final ImageButton toggleOptions;
        final View bottomBar;

        ViewHolder(View itemView) {
            super(itemView);
            mainText = (TextView) itemView.findViewById(R.id.mainText);
            subText = (TextView) itemView.findViewById(R.id.subText);
            collectionImage = (ImageView) itemView.findViewById(R.id.collectionImage);
            toggleStar = (CheckImageBox) itemView.findViewById(R.id.toggleStar);
            toggleOptions = (ImageButton) itemView.findViewById(R.id.toggleOptions);
            bottomBar = itemView.findViewById(R.id.bottomBar);
        }
    }

    /**
     * Map key for the randomise tracker; zone type id and row together identify one carousel row
     * across adapter instances.
     */
    private static class ZoneAndRow {
        private final long zoneTypeId;
        private final int row;

        ZoneAndRow(long zoneTypeId, int row) {
            this.zoneTypeId = zoneTypeId;
            this.row = row;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ZoneAndRow that = (ZoneAndRow) o;

            if (zoneTypeId != that.zoneTypeId) return false;
            return row == that.row;
        }

        @Override
        public int hashCode() {
            // Folds the long id's high and low halves into an int before mixing in the row; for
            // example, zoneTypeId 5 and row 2 give 5 * 31 + 2 = 157.
            int result = (int) (zoneTypeId ^ (zoneTypeId >>> 32));
            result = 31 * result + row;
            return result;
        }
    }

}
