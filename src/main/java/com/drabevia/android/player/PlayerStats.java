/*
 * Tracks how long a video is shown in each display mode (fullscreen, windowed, mini-windowed,
 * second screen) on top of the playback timing inherited from BasicPlayerStats, and decides when a
 * stats report is due. Each mode keeps a start timestamp that is -1 while the mode is closed.
 * Every state change takes the current time, folds the open intervals into their totals, then
 * stamps the new start. Timing updates run under syncObj and do nothing once isTracking is false.
 * isTimeToTellTheServer is polled and, when a report is due, calls track() to bring the totals up
 * to date first.
 */
package com.drabevia.android.player;

import android.util.Log;

import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.gangnam.dc.domain.video.VideoEndReasonEnum;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

import java.util.Date;

public class PlayerStats extends BasicPlayerStats<VideoStartReasonEnum, VideoEndReasonEnum> {

    /**
     * Period between reports in ms (60000 ms = one minute); the next due time is pushed this far
     * ahead of now after every report.
     */
    private static final long ttlForServerUpdate = 60000;

    /**
     * Latches true the first time playtime reaches 31 s, so that threshold triggers at most one
     * report per instance.
     */
    private boolean serverToldAbout31SecondsPlaytime;
    private final Date dateCreated;
    private long fullScreenMS;
    private long miniWindowedMS;
    /**
     * Wall-clock ms at or after which a report is due whatever the playtime.
     */
    private long nextTimeToTellTheServer;
    private long secondScreenMS;
    private boolean shared;
    private boolean starred;
    /**
     * Private lock shared by every timing method; track() re-enters it from isTimeToTellTheServer.
     */
    private final Object syncObj;
    /**
     * Mode start stamps are System.currentTimeMillis() values; any value <= 0 means the mode is
     * not open.
     */
    private long timeFullScreenModeStarted;
    private long timeMiniWindowedModeStarted;
    private long timeSecondScreenModeStarted;
    private long timeWindowedModeStarted;
    private long windowedMS;
    private VideoEndReasonEnum videoEndReason;

    /**
     * Opens exactly one of the three frame modes at now, chosen by displayMode, and schedules the
     * first report 60000 ms later; any other display mode throws.
     */
    PlayerStats(VideoStartReasonEnum startReason, StreamQuality initialQuality, Date dateCreated, PlayZoneFragment.DisplayMode displayMode) {
        super(startReason, initialQuality);
        syncObj = new Object();
        this.dateCreated = dateCreated;
        fullScreenMS = 0;
        windowedMS = 0;
        secondScreenMS = 0;
        serverToldAbout31SecondsPlaytime = false;
        long now = System.currentTimeMillis();
        nextTimeToTellTheServer = now + ttlForServerUpdate;

        switch (displayMode) {
            case FULLSCREEN:
                timeFullScreenModeStarted = now;
                timeWindowedModeStarted = -1;
                timeMiniWindowedModeStarted = -1;
                break;
            case NORMAL:
                timeFullScreenModeStarted = -1;
                timeWindowedModeStarted = now;
                timeMiniWindowedModeStarted = -1;
                break;
            case MINIMAL:
                timeFullScreenModeStarted = -1;
                timeWindowedModeStarted = -1;
                timeMiniWindowedModeStarted = now;
                break;
            default:
                throw new RuntimeException("Not implemented:" + displayMode);
        }
        // Second screen is never opened by the display mode; only trackSecondScreen opens it.
        timeSecondScreenModeStarted = -1;
    }

    @Override
    public void trackBufferingStart() {
        // Time up to now is first handed to the inherited updateStreamBasedStats, so it is
        // credited to the previous playback state before buffering is stamped.
        synchronized (syncObj) {
            if (isTracking) {
                long now = System.currentTimeMillis();
                updateStreamBasedStats(now);
                timeBufferingStarted = now;
                Log.d("PlayerStats", "track BUFFERING start: " + now);
            }
        }
    }

    @Override
    public void trackSeekingStart() {
        synchronized (syncObj) {
            if (isTracking) {
                long now = System.currentTimeMillis();
                updateStreamBasedStats(now);
                timeSeekingStarted = now;
                Log.d("PlayerStats", "track SEEKING start: " + now);
            }
        }
    }

    /**
     * updateFrameBasedStats closes every open interval, second screen included, so only fullscreen
     * stays open afterwards.
     */
    private void trackFullScreen() {
        synchronized (syncObj) {
            if (isTracking) {
                final long now = System.currentTimeMillis();
                updateFrameBasedStats(now);
                timeFullScreenModeStarted = now;
                Log.d("PlayerStats", "track FULLSCREEN start: " + now);
            }
        }
    }

    /**
     * This method takes no lock itself; each helper locks syncObj.
     */
    void trackDisplayModeChanged(PlayZoneFragment.DisplayMode displayMode) {
        switch (displayMode) {
            case FULLSCREEN:
                trackFullScreen();
                break;
            case NORMAL:
                trackWindowed();
                break;
            case MINIMAL:
                trackMiniWindowed();
                break;
            default:
                throw new RuntimeException("Unhandled displayMode:" + displayMode);
        }
    }


    private void trackWindowed() {

        synchronized (syncObj) {
            if (isTracking) {
                final long now = System.currentTimeMillis();
                updateFrameBasedStats(now);
                timeWindowedModeStarted = now;
                Log.d("PlayerStats", "track WINDOWED start: " + now);
            }
        }

    }

    private void trackMiniWindowed() {
        synchronized (syncObj) {
            if (isTracking) {
                final long now = System.currentTimeMillis();
                updateFrameBasedStats(now);
                timeMiniWindowedModeStarted = now;
                Log.d("PlayerStats", "track MINIWINDOWED start: " + now);
            }
        }
    }

    /**
     * Like the frame modes, this closes windowed, fullscreen and mini intervals, so their time
     * stops accruing while second screen is open.
     */
    public void trackSecondScreen() {
        synchronized (syncObj) {
            if (isTracking) {
                final long now = System.currentTimeMillis();
                updateFrameBasedStats(now);
                timeSecondScreenModeStarted = now;
                Log.d("PlayerStats", "track SECONDSCREEN start: " + now);
            }
        }
    }


    @Override
    public void trackPlay() {
        synchronized (syncObj) {
            if (isTracking) {
                final long now = System.currentTimeMillis();
                updateStreamBasedStats(now);
                timePlayStarted = now;
                Log.d("PlayerStats", "track PLAY start: " + now);
            }
        }
    }


    @Override
    public void trackPause() {
        synchronized (syncObj) {
            if (isTracking) {
                final long now = System.currentTimeMillis();
                updateStreamBasedStats(now);
                timePauseStarted = now;
                Log.d("PlayerStats", "track PAUSE start: " + now);
            }
        }
    }

    @Override
    public void trackStreamCompleted(VideoEndReasonEnum completedReason) {
        synchronized (syncObj) {
            if (isTracking) {
                final long now = System.currentTimeMillis();
                // Frame totals are closed at the completion time and every mode stamp is left at
                // -1 before the base class records the end reason.
                updateFrameBasedStats(now);
                super.trackStreamCompleted(completedReason);
            }
        }
    }

    @Override
    public void track() {
        synchronized (syncObj) {
            if (isTracking) {
                //refresh all active states.
                final long now = System.currentTimeMillis();

                //kill all timers while we track current stats.
                final boolean mini = timeMiniWindowedModeStarted > 0;
                // The open flags are read before updateFrameBasedStats resets the stamps to -1, so
                // the same modes can be reopened at now. For example, windowed open since 1000 and
                // track at 5000 adds 4000 to windowedMS and restamps it at 5000.
                final boolean window = timeWindowedModeStarted > 0;
                final boolean fullscreen = timeFullScreenModeStarted > 0;
                final boolean secondScreen = timeSecondScreenModeStarted > 0;
                updateFrameBasedStats(now);

                // if active, then activate.
                if (mini) {
                    timeMiniWindowedModeStarted = now;
                }
                if (window) {
                    timeWindowedModeStarted = now;
                }
                if (fullscreen) {
                    timeFullScreenModeStarted = now;
                }
                if (secondScreen) {
                    timeSecondScreenModeStarted = now;
                }
                super.track();
            }
        }
    }


    /**
     * Caller must hold syncObj. Each open interval adds now minus its start to its total and is
     * marked closed, so a second call with the same now adds nothing.
     */
    private void updateFrameBasedStats(long now) {

        if (timeWindowedModeStarted > 0) {
            windowedMS += now - timeWindowedModeStarted;
            timeWindowedModeStarted = -1;
        }

        if (timeFullScreenModeStarted > 0) {
            fullScreenMS += now - timeFullScreenModeStarted;
            timeFullScreenModeStarted = -1;
        }

        if (timeSecondScreenModeStarted > 0) {
            secondScreenMS += now - timeSecondScreenModeStarted;
            timeSecondScreenModeStarted = -1;
        }

        if (timeMiniWindowedModeStarted > 0) {
            miniWindowedMS += now - timeMiniWindowedModeStarted;
            timeMiniWindowedModeStarted = -1;
        }

    }


    /**
     * Returns true when playtime first reaches 31 s or the one-minute timer has run out; when not
     * tracking it returns false and changes nothing.
     */
    boolean isTimeToTellTheServer() {
        synchronized (syncObj) {
            boolean reportDue = false;
            if (!isTracking) {
                Log.d("PlayerStats", "Item is no longer tracked");
            } else {

                final long now = System.currentTimeMillis();
                if (!serverToldAbout31SecondsPlaytime) {
                    // Played time is the stored playingMS plus any open play interval. With
                    // playingMS 25000 and play started 7000 ms ago, played is 32000 >= 31000, so a
                    // report is due.
                    long played = playingMS + (timePlayStarted > 0 ? (now - timePlayStarted) : 0);
                    if (played >= 31000) {
                        serverToldAbout31SecondsPlaytime = true;
                        reportDue = true;
                    }
                }
                if (now >= nextTimeToTellTheServer) {
                    reportDue = true;
                }
                if (reportDue) {
                    // The timer restarts from now whichever trigger fired, so a 31-second report
                    // also pushes the periodic one back by a full minute.
                    nextTimeToTellTheServer = now + ttlForServerUpdate;
                    // Java monitors are reentrant, so the synchronized block inside track() does
                    // not block while this thread already holds syncObj.
                    this.track();
                    Log.d("PlayerStats", "Updated as time to tell the server:" + this);
                }
            }

            return reportDue;
        }
    }


    Date getDateCreated() {
        return dateCreated;
    }

    /**
     * The totals cover closed intervals only; time in the mode still open is added on the next
     * mode change, track() or completion.
     */
    final long getFullScreenMS() {
        return fullScreenMS;
    }

    final long getWindowedMS() {
        return windowedMS;
    }

    final long getMiniWindowedMS() {
        return miniWindowedMS;
    }

    final long getSecondScreenMS() {
        return secondScreenMS;
    }


    final boolean isServerToldAbout31SecondsPlaytime() {
        return serverToldAbout31SecondsPlaytime;
    }


    final boolean isStarred() {
        return starred;
    }

    public final void setStarred(boolean starred) {
        this.starred = starred;
    }

    final boolean isShared() {
        return shared;
    }

    final void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * True while the buffering stamp set by trackBufferingStart is positive.
     */
    boolean isTrackingBuffering(){
        return timeBufferingStarted>0;
    }
}
