/*
 * Shared base for playable media that draws its stream addresses and details from an optional
 * video overview. The overview may be given at construction or attached later with
 * setVideoOverview; the extra info is fixed, while the start reason can be set at any time. The
 * duration and identifier getters fall back to 0 and an empty string when no overview is present,
 * while the stream and border getters read the overview directly and so need one attached first.
 */
package com.drabevia.android.player;

import com.drabevia.android.player.media.IMedia;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

public abstract class BaseVideo implements IMedia {
    protected final String extraInfo;
    protected VideoOverviewView videoOverview;
    /**
     * No constructor sets it, so it is null until setVideoStartReason is called.
     */
    protected VideoStartReasonEnum videoStartReason;

    /**
     * Constructor for videos that don't have an associated VideoOverview
     */
    protected BaseVideo(String extraInfo) {
        // Leaves the overview null until setVideoOverview is called.
        this(extraInfo, null);
    }

    protected BaseVideo(String extraInfo, VideoOverviewView videoOverview) {
        this.extraInfo = extraInfo;
        this.videoOverview = videoOverview;
    }

    /**
     * Used for setting the video overview for a video that was not constructed with one.
     */
    public final void setVideoOverview(VideoOverviewView videoOverview) {
        this.videoOverview = videoOverview;
    }

    public final VideoOverviewView getVideoOverview() {
        return videoOverview;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final VideoStartReasonEnum getVideoStartReason() {
        return videoStartReason;
    }

    public final void setVideoStartReason(VideoStartReasonEnum videoStartReason) {
        this.videoStartReason = videoStartReason;
    }

    /* (non-Javadoc)
     * @see com.drabevia.android.player.media.IMedia#getDurationMS()
     */
    @Override
    public int getDurationMS() {
        // Yields 0 when either the overview or its duration is null, otherwise the duration
        // narrowed with intValue.
        return videoOverview != null && videoOverview.getDuration() != null ? videoOverview.getDuration().intValue() : 0;
    }

    /* (non-Javadoc)
	 * @see com.drabevia.android.player.media.IMedia#getSdLow()
	 */
    @Override
    public String getSdLow() {
        // Like the other stream getters below, this reads the overview without a null check, so an
        // overview must be set before it is called.
        return videoOverview.getSdLow();
    }

    /* (non-Javadoc)
     * @see com.drabevia.android.player.media.IMedia#getSdMed()
     */
    @Override
    public String getSdMed() {
        return videoOverview.getSdMed();
    }

    /* (non-Javadoc)
	 * @see com.drabevia.android.player.media.IMedia#getSdHigh()
	 */
    @Override
    public String getSdHigh() {
        return videoOverview.getSdHigh();
    }

    /* (non-Javadoc)
	 * @see com.drabevia.android.player.media.IMedia#getHd720p()
	 */
    @Override
    public String getHd720p() {
        return videoOverview.getHd720p();
    }

    /* (non-Javadoc)
	 * @see com.drabevia.android.player.media.IMedia#getHd1080p()
	 */
    @Override
    public String getHd1080p() {
        return videoOverview.getHd1080p();
    }

    /* (non-Javadoc)
		 * @see com.drabevia.android.player.media.IMedia#getFourK()
		 */
    @Override
    public String getFourK() {
        return videoOverview.getFourK();
    }

    /* (non-Javadoc)
	 * @see com.drabevia.android.player.media.IMedia#isHasBorders()
	 */
    @Override
    public boolean isHasBorders() {
        return videoOverview.isHasBorders();
    }

    /* (non-Javadoc)
	 * @see com.drabevia.android.player.media.IMedia#getIdentifier()
	 */
    @Override
    public String getIdentifier() {
        // An empty string stands for having no overview.
        return videoOverview == null ? "" : videoOverview.getVzIdent();
    }
}
