/*
 * Accumulates how long one playback spends buffering, playing, paused and seeking, and how long
 * each stream quality is in use, all in wall-clock milliseconds. Each phase has a start timestamp
 * that is positive while its timer runs and -1 when stopped; every track method first folds
 * running timers into their totals through updateStreamBasedStats, then starts the timer for the
 * new phase. track flushes the running timers and restarts them, so totals can be read mid-stream.
 * trackStreamCompleted closes everything and turns tracking off, after which the track methods do
 * nothing.
 */
package com.drabevia.android.player;

import java.util.HashMap;
import java.util.Map;

public class BasicPlayerStats<STARTREASON extends StartReason, COMPLETIONREASON extends CompletionReason> {
    protected static final String TAG = "PlayerStats";

    /**
     * Fixed at construction; completionReason stays null until trackStreamCompleted.
     */
    protected final STARTREASON startReason;
    protected COMPLETIONREASON completionReason;

    /**
     * Totals in milliseconds, each grown only when its matching timer is flushed.
     */
    protected int bufferingMS;
    protected int playingMS;
    protected int pausedMS;
    protected int seekingMS;
    protected boolean isTracking;
    protected long timePlayStarted;
    protected long timePauseStarted;
    protected long timeSeekingStarted;
    protected long timeBufferingStarted;
    protected long timeQualityInUseStarted;
    protected StreamQuality qualityInUse;

    /**
     * Total milliseconds per quality; a quality gets an entry the first time its timer is folded
     * in.
     */
    protected Map<StreamQuality, Long> mapQualityTimeSpent;

    /**
     * Held by each track method while it reads and resets the timers.
     */
    private final Object lockObj = new Object();

    public BasicPlayerStats(STARTREASON startReason, StreamQuality initialQuality) {
        this.startReason = startReason;
        bufferingMS = 0;
        playingMS = 0;
        pausedMS = 0;
        seekingMS = 0;

        this.isTracking = true;
        long now = System.currentTimeMillis();

        this.timePlayStarted = -1L;
        this.timePauseStarted = -1L;
        this.timeSeekingStarted = -1L;
        this.timeBufferingStarted = now;//tracking begins in the buffering state
        // The initial quality is timed from construction too.
        this.timeQualityInUseStarted = now;
        this.mapQualityTimeSpent = new HashMap<StreamQuality, Long>();
        this.qualityInUse = initialQuality;
    }

    public void trackBufferingStart() {
        synchronized (lockObj) {
            if(isTracking) {
                long now = System.currentTimeMillis();
                // Closes whichever phase was running, e.g. a play timer started at 1000 and
                // stopped at 4000 adds 3000 to playingMS, before buffering begins.
                updateStreamBasedStats(now);

                timeBufferingStarted = now;//buffering state always has started so always start the timer on a start buffering
            }
        }
    }

    public void trackSeekingStart() {
        synchronized (lockObj) {
            if(isTracking) {
                long now = System.currentTimeMillis();
                updateStreamBasedStats(now);

                timeSeekingStarted = now;//seeking state always has started so always start the timer on a start seek
            }
        }
    }

    public void trackPlay() {
        synchronized (lockObj) {
            if(isTracking) {
                long now = System.currentTimeMillis();
                updateStreamBasedStats(now);

                timePlayStarted = now;//always start a play timer on a play
            }
        }
    }

    public void trackPause() {
        synchronized (lockObj) {
            if(isTracking) {
                long now = System.currentTimeMillis();
                updateStreamBasedStats(now);

                timePauseStarted = now;//Always start a pause timer on a pause
            }
        }
    }

    public void trackStreamCompleted(COMPLETIONREASON completedReason) {
        synchronized (lockObj) {
            if(isTracking) {
                long now = System.currentTimeMillis();
                updateStreamBasedStats(now);
                // Only completion and track also close the quality span; the other track methods
                // leave it running.
                updateQualityStats(now);

                this.completionReason = completedReason;
                //stop tracking once the stream has completed
                this.isTracking = false;
            }
        }
    }

    public void track() {
        synchronized (lockObj) {
            if(isTracking) {
                // Snapshot which timers were running before the flush below resets them all to -1.
                boolean isPlayStarted = timePlayStarted > 0 ? true : false;
                boolean isPauseStarted = timePauseStarted > 0 ? true : false;
                boolean isBufferingStarted = timeBufferingStarted > 0 ? true : false;
                boolean isSeekingStarted = timeSeekingStarted > 0 ? true : false;
                boolean isQualityStarted = timeQualityInUseStarted > 0 ? true : false;

                long now = System.currentTimeMillis();
                updateStreamBasedStats(now);
                updateQualityStats(now);

                //restart the timers that were running so they continue from now
                if(isPlayStarted) {
                    timePlayStarted = now;
                }

                if(isPauseStarted) {
                    timePauseStarted = now;
                }

                if(isBufferingStarted) {
                    timeBufferingStarted = now;
                }

                if(isSeekingStarted) {
                    timeSeekingStarted = now;
                }

                if(isQualityStarted) {
                    timeQualityInUseStarted = now;
                }
            }
        }
    }

    protected void updateQualityStats(long now) {
        // With no quality set, the elapsed time is not recorded and the timer is left running.
        if(timeQualityInUseStarted > 0) {
            if(qualityInUse != null) {
                if(!mapQualityTimeSpent.containsKey(qualityInUse)) {
                    mapQualityTimeSpent.put(qualityInUse, 0L);
                }

                // Example: a quality held from 2000 to 5000 with 1000 already recorded leaves 4000
                // in the map and stops the timer.
                long timeToUpdate = mapQualityTimeSpent.get(qualityInUse);
                timeToUpdate += now - timeQualityInUseStarted;
                mapQualityTimeSpent.put(qualityInUse, timeToUpdate);

                timeQualityInUseStarted = -1L;
            }
        }
    }

    protected void updateStreamBasedStats(long now) {
        // Each running phase adds now minus its start to its total and is marked stopped with -1.
        // Because every track method calls this before starting a timer, at most one of these four
        // timers is running at any time.
        if(timePlayStarted > 0) {
            playingMS += now - timePlayStarted;
            timePlayStarted = -1L;
        }

        if(timePauseStarted > 0) {
            pausedMS += now - timePauseStarted;
            timePauseStarted = -1L;
        }

        if(timeBufferingStarted > 0) {
            bufferingMS += now - timeBufferingStarted;
            timeBufferingStarted = -1L;
        }

        if(timeSeekingStarted > 0) {
            seekingMS += now - timeSeekingStarted;
            timeSeekingStarted = -1L;
        }
    }

    @Override
    public String toString() {
        String output = "BasicPlayerStats [bufferingMS=" + bufferingMS + ", playingMS=" + playingMS + ", pausedMS=" + pausedMS + ", seekingMS=" + seekingMS
                        + ", isTracking=" + isTracking;

        if(completionReason != null) {
            output += ", completionReason=" + completionReason.toString();
        }

        // HashMap iteration, so qualities appear in no fixed order.
        for(StreamQuality streamQuality : mapQualityTimeSpent.keySet()) {
            output += ", " + streamQuality.toString() + "=" + mapQualityTimeSpent.get(streamQuality);
        }

        output += "]";

        return output;
    }

    /**
     * Can be called when the stream is being changed to a difference quality if the stream quality can be adapted during player usage
     * @param newQuality		the quality now in use
     */
    public void changeQuality(StreamQuality newQuality) {
        // Closes the old quality's span before switching, so time up to now counts toward it and
        // the new quality counts from now.
        long now = System.currentTimeMillis();
        updateQualityStats(now);
        qualityInUse = newQuality;
        timeQualityInUseStarted = now;
    }


    /** @see #bufferingMS */
    public final int getBufferingMS() {
        return bufferingMS;
    }
    /** @see #playingMS */
    public final int getPlayingMS() {
        return playingMS;
    }
    /** @see #pausedMS */
    public final int getPausedMS() {
        return pausedMS;
    }
    /** @see #seekingMS */
    public final int getSeekingMS() {
        return seekingMS;
    }

    /** @see #mapQualityTimeSpent */
    public final Map<StreamQuality, Long> getMapQualityTimeSpent() {
        // Returns the live map, not a copy, so a caller's changes alter the recorded totals.
        return mapQualityTimeSpent;
    }

    /**
     * @return the startReason
     */
    public final STARTREASON getStartReason() {
        return startReason;
    }

    /**
     * @return the completionReason
     */
    public final COMPLETIONREASON getCompletionReason() {
        return completionReason;
    }
}
