package com.drabevia.android.player.media;

/**
 * A playable item: its stream URLs per quality, its duration and how it is identified.
 */
public interface IMedia {

    /**
     * @return the duration in milliseconds, 0 when unknown
     */
    int getDurationMS();

    String getSdLow();

    String getSdMed();

    String getSdHigh();

    String getHd720p();

    String getHd1080p();

    String getFourK();

    boolean isHasBorders();

    String getIdentifier();
}
