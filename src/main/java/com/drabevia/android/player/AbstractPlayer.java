package com.drabevia.android.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drabevia.android.player.media.IMedia;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractPlayer<PLAYER extends AbstractPlayer<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS>,
        CONTROLLER extends AbstractController<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS>,
        STARTREASON extends StartReason,
        COMPLETIONREASON extends CompletionReason,
        MEDIA extends IMedia,
        PLAYERSTATS extends BasicPlayerStats<STARTREASON, COMPLETIONREASON>>
extends FrameLayout
implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {

    public static final String TAG = "AbstractPlayer";

    private final Object syncObj = new Object();

    private final CONTROLLER mediaController;
    private final View pausedGradientOverlay;
    private ValueAnimator pausedGradientAnimator;
    private int currentBufferPercentage;
    private boolean shouldBePausedOnNextDisplay;

    private final VASTPrerollAdvertising<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS> prerollAdvertising;
    protected final Context context;

    private MediaPlayer mediaPlayer;
    private PlayPositionTrackerTask playPositionTrackerTask;
    private PlayerListener<STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS> playerListener;
    private boolean showToastOnPlayerErrors;
    private String toastMessageOnPlayerErrors;
    private PlayerState currentPlayerState = PlayerState.IDLE;
    private PlayerState targetPlayerState = PlayerState.IDLE;

    /**
     * Position to seek to once the stream is prepared or resumed.
     */
    private int seekToPosition;
    private int currentMediaDetectedDuration = -1;
    private boolean mediaPlayerPrepared;

    private StreamQuality streamQuality = StreamQuality.HIGH;

    /**
     * The stream stats for the player for the current stream.
     */
    protected PLAYERSTATS playerStats;

    /**
     * An advert was playing when the player was shut down, so it is requested again when the player is reloaded
     */
    private boolean advertMustBeShownOnReload;

    protected AbstractPlayer(Context context) {
        super(context);
        this.context = context;
        prerollAdvertising = new VASTPrerollAdvertising<>((PLAYER)this, context);
        mediaController = instanceMediaController(context);
        pausedGradientOverlay = new View(context);
        init();
    }

    /**
     * Used when the player is inflated from an XML layout
     * @param context The context
     * @param attrs The attributes
     */
    protected AbstractPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        prerollAdvertising = new VASTPrerollAdvertising<>((PLAYER)this, context);
        mediaController = instanceMediaController(context, attrs);
        pausedGradientOverlay = new View(context);
        init();
    }

    /**
     * Used when the player is inflated from an XML layout with a default style
     * @param context The context
     * @param attrs The attributes set in the XML declaration
     * @param defStyle The default style
     */
    protected AbstractPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        prerollAdvertising = new VASTPrerollAdvertising<>((PLAYER)this, context);
        mediaController = instanceMediaController(context, attrs, defStyle);
        pausedGradientOverlay = new View(context);
        init();
    }

    /**
     * Used by the constructors to add the surface, the pause overlay and the controller
     */
    private void init() {
        setClipChildren(false);
        if (!isInEditMode()) {
            mediaPlayerSurface = new MediaPlayerSurface(context);
            addView(mediaPlayerSurface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pausedGradientOverlay.setBackgroundColor(Color.BLACK);
            pausedGradientOverlay.setAlpha(0);
            addView(pausedGradientOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mediaController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mediaController.initControllerOnPlayer((PLAYER)this);
        }
        configurePlayerErrorsToast(true, null);
    }

    /**
     * Set the current player state and that which is the target to reach
     * @param currentPlayerState The player state
     * @param targetPlayerState The player target state (used for pause to buffer, start again)
     */
    private void setPlayerStates(PlayerState currentPlayerState, PlayerState targetPlayerState) {
        Log.d(TAG, "currentPlayerState:"+currentPlayerState+", targetPlayerState:"+targetPlayerState);
        this.targetPlayerState = targetPlayerState;
        if (this.currentPlayerState != currentPlayerState) {
            PlayerState oldPlayerState = this.currentPlayerState;
            this.currentPlayerState = currentPlayerState;
            switch (currentPlayerState) {
                case IDLE:
                    break;
                case PREPARING:
                    if (playerStats != null)
                        playerStats.trackBufferingStart();
                    break;
                case PLAYING:
                    if (playerStats != null)
                        playerStats.trackPlay();
                    break;
                case PAUSED:
                    if (playerStats != null)
                        playerStats.trackPause();
                    break;
                case BUFFERING:
                    if (playerStats != null)
                        playerStats.trackBufferingStart();
                    break;
                case SEEKING:
                    if (playerStats != null)
                        playerStats.trackSeekingStart();
                    break;
                default:
                    logErrorInFramework("Unhandled current player state:"+currentPlayerState, null);
                    break;
            }
            Log.d(TAG, "Player state has changed, newPlayerState:"+currentPlayerState+", oldPlayerState:"+oldPlayerState);
            mediaController.playerStateChanged(currentPlayerState, oldPlayerState);
            if (playerListener != null)
                playerListener.playerStateChanged(currentPlayerState, oldPlayerState);
        }
    }

    /**
     * This will eventually be called by play, after any advertising which needs to be shown has finished, or now if it
     * is not needed.  It will check what you are asking it to do is allowed and if so it will queue the best stream you
     * can play it in and start it preparing.
     *
     * @param startReason Why we are starting a stream
     * @param media The Media
     * @param skipAdvertisingTest true to not run any preroll advert; false to run it if allowed
     */
    private void openStream(STARTREASON startReason, MEDIA media, boolean skipAdvertisingTest) {

        /*
         * The player is only made visible when no advertising block is being shown.
         */
        if (!currentlyInAdvertisingBlock)
            setVisibility(VISIBLE);

        /*
         * Unless the video is being resumed, reset the resume position
         */
        if (!isVideoBeingResumed(startReason))
            seekToPosition = 0;

        /*
         * The order of these nested if blocks is important, we cannot do anything at all, such as attempting to store
         * the currently being requested stream if the surface hasn't been configured.
         */
        synchronized(syncObj) {

            // A null surface means the player was shut down; a new surface is added at index 0 so
            // it stays beneath the overlay and the controller, and its texture callback reopens
            // the stored media.
            if (mediaPlayerSurface == null) {

               /*
                * The surface becomes available asynchronously, so store the requested media until it is.
                */
                Log.d(TAG, "The media player surface hasn't been instanced yet, creating it and tracking the media to " +
                        "start");
                mediaCurrentlyPlaying = new MediaWithStartReason(media, startReason);
                skipAdvertisingTestWhenSurfaceCreates = skipAdvertisingTest;

                // Trigger recreation.
                mediaPlayerSurface = new MediaPlayerSurface(context);
                addView(mediaPlayerSurface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }else if (!mediaPlayerSurface.isAvailable()) {

                /*
                * Let's store the stream to start when we create the surface.
                */
                Log.d(TAG, "The media player surface is instanced but hasn't yet displayed, so tracking " +
                        "the media to start");
                mediaCurrentlyPlaying = new MediaWithStartReason(media, startReason);
                skipAdvertisingTestWhenSurfaceCreates = skipAdvertisingTest;
            } else
                openStreamAfterMediaSurfaceIsReady(startReason, media, skipAdvertisingTest);
        }
    }

    /**
     * openStream may optionally have a delay before it starts if (i) the TV view has not been instanced, or (ii) it is
     * waiting for an asynchronous check it can be played (i.e. that the current user has the correct rights).  This is
     * a last method to be called prior to actually creating the media player and then starting the media stream.
     * @param startReason Why we are starting a stream
     * @param media The MediaDTO
     * @param skipAdvertisingTest true to not run any preroll advert; false to run it if allowed
     */
    private void openStreamAfterMediaSurfaceIsReady(STARTREASON startReason, MEDIA media,
                                                    boolean skipAdvertisingTest) {
        synchronized(syncObj) {
            /*
             * We have now entered the area where we know we will try and play the media in the store object or the
             * object passed, so no chance it will be stored any longer.
             */
            mediaToPlayNext = null;

            /*
             * These two variables will get overwritten very shortly once we know if the media is not to be shown to
             * this user.
             */
            setPlayerStates(PlayerState.PREPARING, PlayerState.PLAYING);

            // While adverts are showing, or after a shutdown during an advert, the media only
            // waits in mediaToPlayNext; endAdvertisingBlock opens it with the advert test skipped.
            if (currentlyInAdvertisingBlock || advertMustBeShownOnReload) {
                Log.d(TAG, "Storing next media to play as we are currently showing advertising");
                mediaToPlayNext = new MediaWithStartReason(media, startReason);
                if (advertMustBeShownOnReload) {
                    Log.d(TAG, "User has restored a player which was shut down during an ad, requesting again");
                    advertMustBeShownOnReload = false;
                    // The advert flag is set before the request so a play request arriving during
                    // it is queued instead of starting.
                    currentlyInAdvertisingBlock = true;
                    prerollAdvertising.requestPreroll();
                } else {
                    prerollAdvertising.showToastForAdvertCurrentlyPlayingIfEnabled();
                    if (playerListener != null)
                        playerListener.mediaPlayQueuedBecauseAdvertisingIsBeingShown(media);
                }
            } else if (!skipAdvertisingTest && prerollAdvertising.shouldAdBeRequested()) {
                mediaToPlayNext = new MediaWithStartReason(media, startReason);
                startAdvertisingBlock();
            } else
                synchronized (syncObj) {
                    if (playerListener == null)
                        prepareMediaStream(startReason, media);
                    else {
                        CanThisMediaBePlayedState canThisMediaBePlayed = playerListener.canThisMediaBePlayed(media);
                        switch (canThisMediaBePlayed) {
                            case YES:
                                handleCanThisMediaBePlayedAsyncResponse(startReason, media, true);
                                break;
                            case NO:
                                handleCanThisMediaBePlayedAsyncResponse(startReason, media, false);
                                break;
                            // On DEFERRED_ASYNC nothing happens here; the client must later call
                            // handleCanThisMediaBePlayedAsyncResponse, and the player stays
                            // PREPARING until it does.
                            case DEFERRED_ASYNC:
                                break;
                        }
                    }
                }
        }
    }

    /**
     * After asking the client app if the user can play the media, and subject to no separate advertising block being
     * shown we then start to play the actual stream
     *
     * @param startReason Why we are starting a stream
     * @param media The stream to play
     * @param canThisMediaBePlayed true if the user can; false if they cannot.
     */
    final void handleCanThisMediaBePlayedAsyncResponse(STARTREASON startReason, MEDIA media,
                                                       boolean canThisMediaBePlayed) {
        // This is reached only with a non-null listener, so the listener calls below need no null
        // check.
        if (canThisMediaBePlayed) {
            prepareMediaStream(startReason, media);
            playerListener.mediaWasStarted(media);
        } else {
            setPlayerStates(PlayerState.IDLE, PlayerState.IDLE);
            playerListener.mediaWasSkipped(media);
        }
    }

    /**
     * openStream will eventually pass to this method - we have checked it is valid to try and play it in this player,
     * so all that is left is to create the stats, hand the media to the controller and start the stream preparing,
     * including the play position tracker.
     *
     * @param startReason
     *            The reason the stream is being started
     * @param media
     *            The Stream
     */
    private void prepareMediaStream(STARTREASON startReason, MEDIA media) {

        // New stats are created for each prepared stream, using the preferred quality rather than
        // any fallback quality.
        playerStats = createNewPlayerStats(startReason, streamQuality);
        mediaCurrentlyPlaying = new MediaWithStartReason(media, startReason);

        mediaController.readyToPlayStream(mediaCurrentlyPlaying.media);
        prepareMediaPlayerWithCurrentlyPlayingStream();
    }

    protected abstract PLAYERSTATS createNewPlayerStats(STARTREASON startReason, StreamQuality streamQuality);

    protected abstract CONTROLLER instanceMediaController(Context context);

    protected abstract CONTROLLER instanceMediaController(Context context, AttributeSet attrs);

    protected abstract CONTROLLER instanceMediaController(Context context, AttributeSet attrs, int defStyle);

    protected abstract boolean isVideoBeingResumed(STARTREASON startReason);

    /**
     * Prepare the MediaPlayer to play a the MediaDTO media
     */
    protected void prepareMediaPlayerWithCurrentlyPlayingStream() {
        currentBufferPercentage = 0;
        mediaPlayerPrepared = false;
        try {
            // Any failure while building the URL or preparing, such as no URL for the quality, is
            // sent through the error path, which completes the stream and resets the state to
            // IDLE.
            Uri preparedUri = Uri.parse(getQualityStreamForCurrentMedia(mediaCurrentlyPlaying.media));

            Map<String, String> headers = playerListener == null ? null :
                    playerListener.getHeaderMapForMediaPlayerDataSource();
            setDataSource(mediaPlayer, context, preparedUri, headers, mediaCurrentlyPlaying.media);

            // The controller is measured again with its current measured sizes before the
            // asynchronous prepare begins.
            mediaController.measure(mediaController.getMeasuredWidthAndState(), mediaController.getMeasuredHeightAndState());

            mediaPlayer.prepareAsync();

            // Now we can do the UI updates based on a timer.
            playPositionTrackerTask = new PlayPositionTrackerTask();
            playPositionTrackerTask.start();

        } catch (Exception e) {
            // With no media player there is nothing to reset, so the exception is swallowed and
            // the player stays PREPARING.
            if (mediaPlayer != null)
                errorHasOccurredOnThisStream(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, e);
        }
    }

    protected void setDataSource(MediaPlayer mediaPlayer, Context context, Uri preparedUri,
                                 Map<String, String> headerMap, MEDIA mediaCurrentlyPlaying) throws IOException {
        mediaPlayer.setDataSource(context, preparedUri, headerMap);
    }

    /**
     * @param media The stream to be played
     * @return The URL for the current stream
     */
    protected String getQualityStreamForCurrentMedia(MEDIA media) throws Exception {

        // The quality asked for can fall back to a lower one if the media lacks it, so the URL
        // always matches the quality that is actually played.
        StreamQuality streamQuality = getBestQualityBasedOnChoiceAndPropertiesOfCurrentStream();
        String url;
        switch (streamQuality) {
            case LOW:
                url = media.getSdLow();
                break;
            case MEDIUM:
                url = media.getSdMed();
                break;
            case HIGH:
                url = media.getSdHigh();
                break;
            case HD720P:
                url = media.getHd720p();
                break;
            case HD1080P:
                url = media.getHd1080p();
                break;
            case FOURK:
                url = media.getFourK();
                break;
            default:
                throw new RuntimeException("Not implemented:"+streamQuality);
        }
        // A null URL is an error even after the fallback; the listener may replace the URL but not
        // supply a missing one.
        if (url == null)
            throw new Exception("Could not find the URL to use for media.  streamQuality:"+streamQuality+", media:"+media);
        else if (playerListener != null) {
            String updatedUrl = playerListener.addParametersToMediaURL(media, url);
            // A null from the listener keeps the original URL.
            if (updatedUrl != null)
                url = updatedUrl;
        }

        return url;
    }

    /**
     * If the chosen HD or 4K quality isn't available for the current media, the best lower HD quality, or HIGH, is
     * used instead.
     *
     * @return The stream quality that will be shown.
     */
    public StreamQuality getBestQualityBasedOnChoiceAndPropertiesOfCurrentStream() {
        // Fallbacks apply only to HD and 4K; with no current media, or for LOW, MEDIUM or HIGH,
        // the chosen quality is returned as it is, even if its URL is null.
        if (mediaCurrentlyPlaying != null) {
            switch (streamQuality) {
                case HD1080P:
                    if (mediaCurrentlyPlaying.media.getHd1080p() == null)
                        return mediaCurrentlyPlaying.media.getHd720p() == null ? StreamQuality.HIGH : StreamQuality.HD720P;
                    break;
                case HD720P:
                    if (mediaCurrentlyPlaying.media.getHd720p() == null)
                        return StreamQuality.HIGH;
                    break;
                case FOURK:
                    // For 4K the fallback tries 1080p, then 720p, then HIGH.
                    if (mediaCurrentlyPlaying.media.getFourK() == null)
                        return mediaCurrentlyPlaying.media.getHd1080p() == null ?
                                    mediaCurrentlyPlaying.media.getHd720p() == null ?
                                            StreamQuality.HIGH :
                                            StreamQuality.HD720P :
                                StreamQuality.HD1080P;
                    break;
            }
        }
        return streamQuality;
    }

    /**
     * Start the preroll advertising block
     */
    protected void startAdvertisingBlock() {
        currentlyInAdvertisingBlock = true;
        prerollAdvertising.requestPreroll();
    }

    /**
     * Advert block has finished, call this method to trigger the media to be played
     *
     * @return true if stream is being started to be played, false otherwise if no next media
     */
    public boolean endAdvertisingBlock() {
        // The flag is cleared before reopening, otherwise openStream would just queue the media
        // again behind the finished block.
        currentlyInAdvertisingBlock = false;

        if (playerListener != null)
            playerListener.advertisingBlockHasFinished();

        boolean openStreamTriggered = false;
        if (mediaToPlayNext != null) {
            // The advert test is skipped because an advert block has just run for this media.
            openStream(mediaToPlayNext.startReason, mediaToPlayNext.media, true);
            openStreamTriggered = true;
        }

        return openStreamTriggered;
    }

    /**
     * Invoke to cancel another stream pending that was queued behind the currently playing stream and then also stop
     * the currently playing stream
     *
     * @param completeReason The reason the media request has completed.
     */
    public void stopAndCancelAnyPendingStream(COMPLETIONREASON completeReason) {
        mediaToPlayNext = null;
        stop(completeReason);
    }

    /**
     * Stop the currently playing media, if any, and tell the listener the player is now idle.
     *
     * @param completeReason The reason the media request has completed.
     */
    public void stop(COMPLETIONREASON completeReason) {
        Log.d(TAG, "Stop media:"+completeReason);

        /*
         * Do the media shutdown processing
         */
        synchronized(syncObj) {
            completeAnyCurrentStream(completeReason);
        }
        if (playerListener != null)
            playerListener.playerIsNowIdleAwaitingNextOperation(completeReason);
    }

    /**
     * Play a video or start the process of doing so if preroll advertising is required
     * @param media The stream to start being pushed to the player
     * @param startReason Why we started the stream
     * @param completionReason The reason the current media request has completed.
     */
    public void play(MEDIA media, STARTREASON startReason, COMPLETIONREASON completionReason) {
        play(media, startReason, completionReason, false);
    }

    /**
     * Populate the player with the stream it's being asked to play:
     *
     * Any advert that should be shown is requested first; otherwise the best quality stream is prepared
     * asynchronously and shown once playback starts.  If the surface isn't available yet, the media is stored
     * until it is.
     *
     * @param media The stream to start being pushed to the player
     * @param startReason Why we started the stream
     * @param completionReason The reason the current media request has completed.
     * @param skipAdvertisingTest true to not run any preroll advert; false as normal
     */
    public void play(MEDIA media, STARTREASON startReason, COMPLETIONREASON completionReason, boolean skipAdvertisingTest) {

        synchronized(syncObj) {
            // While the surface is waiting for its texture, the request just replaces the stored
            // media; the current stream is not completed and the texture callback will open it.
            if (mediaPlayerSurface != null && !mediaPlayerSurface.isAvailable()) {
                mediaCurrentlyPlaying = new MediaWithStartReason(media, startReason);
                skipAdvertisingTestWhenSurfaceCreates = skipAdvertisingTest;
            } else {
                Log.d(TAG, "Play media:"+media.getIdentifier() +", "+startReason);

                /*
                 * Do the media shutdown processing so it starts again correctly
                 */
                completeAnyCurrentStream(completionReason);
                // A fresh play request must not inherit a pause from an earlier hide.
                shouldBePausedOnNextDisplay = false;
                openStream(startReason, media, skipAdvertisingTest);
            }
        }
    }

    /**
     * Stop the current playback and cancel any advertising that may be in the queue or currently playing.
     */
    public void shutdown() {
        boolean mediaHasNotCompletedViaUserInputAlready;
        synchronized(syncObj) {
            // A null media player means shutdown already happened, or no surface ever became
            // available, so a second call does nothing.
            mediaHasNotCompletedViaUserInputAlready = mediaPlayer != null;
            if (mediaHasNotCompletedViaUserInputAlready) {
                /*
                 * Remember the current position so the stream can be resumed from it.
                 */
                int localSeekToPosition;
                synchronized(syncObj) {
                    if (mediaPlayer == null || mediaCurrentlyPlaying == null)
                        localSeekToPosition = 0;
                    else
                        localSeekToPosition = mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() ?
                                mediaPlayer.getCurrentPosition() : 0;
                }
                stopPlayPositionTrackerTask();
                mediaToPlayNext = null;
                completeAnyCurrentStream(getCompletionReasonForShutdown());
                // The resume position is set only after completeAnyCurrentStream, because that
                // method resets it to 0.
                seekToPosition = localSeekToPosition;
                /*
                 * Remember for if we're reloaded and an ad is queued
                 */
                if (prerollAdvertising != null) {
                    // Whether an advert was playing is stored before the advertising shuts down,
                    // so that on reload the block is requested again before the media.
                    advertMustBeShownOnReload = prerollAdvertising.isAdPlaying();
                    prerollAdvertising.shutdown();
                }
                currentlyInAdvertisingBlock = false;
                mediaPlayer.release();
                mediaPlayer = null;
                // The surface is removed so that openStream's null check builds a new one, which
                // in turn creates a new media player.
                removeView(mediaPlayerSurface);
                mediaPlayerSurface = null;

                Log.d(TAG, "Player has been shutdown");
            }
        }
    }

    protected abstract COMPLETIONREASON getCompletionReasonForShutdown();

    /**
     * Stop the controller playing position updating task
     */
    private void stopPlayPositionTrackerTask() {
        if (playPositionTrackerTask != null) {
            playPositionTrackerTask.stopThread();
            playPositionTrackerTask = null;
        }
    }

    /**
     * Set all of the configuration for the preroll advertising at once
     *
     * @param requestTimeoutMS How long before the advert request times out
     * @param initialDelay The initial delay
     * @param refreshTime The refresh time
     * @param url The advert URL
     * @param backToBackNumber The number of back to back adverts
     * @param backToBackNumberFirstBreak The number of back to back adverts in the first break
     */
    public void configureAdvertSettings(long requestTimeoutMS, int initialDelay, int refreshTime, String url,
                                        int backToBackNumber, int backToBackNumberFirstBreak) {
        prerollAdvertising.configureSettings(requestTimeoutMS, initialDelay, refreshTime, url, backToBackNumber,
                backToBackNumberFirstBreak);
    }

    /**
     * Set the title and description to appear on the advert when the user clicks out.
     *
     * @param clickThruDialogTitle The title
     * @param clickThruDialogExplanation The explanation
     * @param clickThruDialogGotoText The positive button text
     * @param clickThruDialogContinueWatchingText The negative button text
     */
    public void configurePrerollClickThruText(String clickThruDialogTitle, String clickThruDialogExplanation,
                                              String clickThruDialogGotoText, String clickThruDialogContinueWatchingText) {
        prerollAdvertising.configureClickThruText(clickThruDialogTitle, clickThruDialogExplanation, clickThruDialogGotoText,
                clickThruDialogContinueWatchingText, null);
    }

    /**
     * Set the title and description to appear on the advert when the user clicks out.
     *
     * @param clickThruDialogTitle The title
     * @param clickThruDialogExplanation The explanation
     * @param clickThruDialogGotoText The positive button text
     * @param clickThruDialogContinueWatchingText The negative button text
     * @param handleClickThruHandler The handler to handle click through
     */
    public void configurePrerollClickThruText(String clickThruDialogTitle, String clickThruDialogExplanation,
                                              String clickThruDialogGotoText, String clickThruDialogContinueWatchingText,
                                              VASTPrerollAdvertising.HandleClickThruHandler handleClickThruHandler) {
        prerollAdvertising.configureClickThruText(clickThruDialogTitle, clickThruDialogExplanation, clickThruDialogGotoText,
                clickThruDialogContinueWatchingText, handleClickThruHandler);
    }

    /**
     * @param shouldShowFirstAdvertToast true to show the toast when the first advert of a new block is shown; false
     *                                   not to
     * @param shouldShowDuringAdvertToast true to show a toast when media is requested while an advert is playing;
     *                                    false not to
     * @param firstAdvertToastForNewBlock The toast message for the first advert of a new block
     */
    public void configureAdvertToasts(boolean shouldShowFirstAdvertToast, boolean shouldShowDuringAdvertToast, String firstAdvertToastForNewBlock) {
        prerollAdvertising.configureAdvertToasts(shouldShowFirstAdvertToast, shouldShowDuringAdvertToast, firstAdvertToastForNewBlock);
    }

    /**
     * Set the layout container used by the preroll advertising
     *
     * @param layout The container layout
     */
    public void setAdvertisingLayoutContainer(RelativeLayout layout) {
        prerollAdvertising.setRelativeLayout(layout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A changed layout also centres the video; otherwise only the controller and overlay are
        // resized, to avoid repeating the aspect ratio calculation.
        if (changed)
            measureLocationForTheChildControls();
        else {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > 0 && height > 0) {
                mediaController.layout(0, 0, width, height);
                pausedGradientOverlay.layout(0, 0, width, height);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch during a pause resumes playback and toggles the controls; false is returned so
        // the touch is not consumed and children still see it.
        if (isInPlaybackState()) {
            if (currentPlayerState == PlayerState.PAUSED)
                start();
            toggleMediaControlsVisiblity();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (isInPlaybackState())
            toggleMediaControlsVisiblity();
        return false;
    }

    /**
     * flip visibility between shown and hidden
     */
    private void toggleMediaControlsVisiblity() {
        synchronized(syncObj) {
            if (mediaController.isShowing())
                mediaController.hide(false);
            else
                mediaController.show();
        }
    }

    // region Method implementations to handle MediaPlayer events
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage is read by the controller through getBufferPercentage.
        currentBufferPercentage = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        COMPLETIONREASON completionReason = getCompletionReasonForStreamComplete();
        completeAnyCurrentStream(completionReason);
        if (playerListener != null)
            playerListener.playerIsNowIdleAwaitingNextOperation(completionReason);
    }

    protected abstract COMPLETIONREASON getCompletionReasonForStreamComplete();

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Error event from media player, what: " + what + ", extra:" + extra);
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called as
        // well.
        errorHasOccurredOnThisStream(what, extra);
        return true;
    }

    private void errorHasOccurredOnThisStream(int what, int extra) {
        errorHasOccurredOnThisStream(what, extra, null);
    }

    private void errorHasOccurredOnThisStream(int what, int extra, Throwable e) {
        Log.e(TAG, "Error logged, stream is being stopped, what: "+what+", extra:"+extra, e);
        // The listener is told before completion clears the current media, so it receives the
        // media that failed.
        if (playerListener != null && mediaCurrentlyPlaying != null)
            playerListener.errorHasOccurredOnThisStream(mediaCurrentlyPlaying.media, what, extra, e);
        COMPLETIONREASON completionReason = getCompletionReasonForError();
        completeAnyCurrentStream(completionReason);

        mediaController.hide(false);
        seekToPosition = 0;
        // The state is set to IDLE here too, because completeAnyCurrentStream does nothing for the
        // stream when no media is current.
        setPlayerStates(PlayerState.IDLE, PlayerState.IDLE);
        if (showToastOnPlayerErrors)
            Toast.makeText(context, toastMessageOnPlayerErrors, Toast.LENGTH_SHORT).show();
        if (playerListener != null)
            playerListener.playerIsNowIdleAwaitingNextOperation(completionReason);
    }

    protected abstract COMPLETIONREASON getCompletionReasonForError();

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean handled = false;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mediaController.show();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering keeps the target state so the tracker can return to it once the
                // position moves again.
                setPlayerStates(PlayerState.BUFFERING, targetPlayerState);
                break;
        }
        // The event is always reported as not handled.
        return handled;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The pending position is cleared only once playback has reached it; a seek that lands
        // short keeps it, so getCurrentPosition still reports the target.
        if (mediaPlayer.getCurrentPosition() >= seekToPosition)
            seekToPosition = 0;
        if (currentPlayerState == PlayerState.SEEKING)
            setPlayerStates(targetPlayerState, targetPlayerState);
    }

    // endregion

    @Override
    public void onPrepared(MediaPlayer player) {

        mediaPlayerPrepared = true;
        int localSeekToPosition = seekToPosition;
        // Playback begins once preparation finishes only if the target is PLAYING or a resume
        // position is pending; otherwise the player waits prepared.
        if (targetPlayerState == PlayerState.PLAYING || localSeekToPosition > 0) {
            // The pause decision is taken before start() runs, because start() sets the target
            // state to PLAYING.
            boolean shouldPause = targetPlayerState == PlayerState.PAUSED;

            // The player is started before seeking because seekTo only seeks directly while in a
            // playback state; the duration is read after starting, once the stream is prepared.
            start();
            currentMediaDetectedDuration = mediaPlayer.getDuration();
            if (localSeekToPosition > 0)
                seekTo(localSeekToPosition, false);
            // If the stream was paused before, it is paused again after the seek and the controls
            // stay visible; otherwise start() runs again after the seek.
            if (shouldPause) {
                pause();
                mediaController.show(0);
            } else
                start();
        }
    }

    /**
     * We use the size change to lay out the surface and the controls again
     *
     * @param mediaPlayer The MediaPlayer used for the current stream
     * @param newWidth The video's new width
     * @param newHeight The video's new height
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int newWidth, int newHeight) {
        measureLocationForTheChildControls();
    }

    /**
     * Lay out the controls and the overlay to fill the player, and centre the media player surface in it keeping the
     * video's aspect ratio
     */
    void measureLocationForTheChildControls() {
        int frameWidth = getMeasuredWidth();
        int frameHeight = getMeasuredHeight();
        if (frameWidth > 0 && frameHeight > 0) {

            // The controller and the pause overlay fill the whole frame
            mediaController.layout(0, 0, frameWidth, frameHeight);
            pausedGradientOverlay.layout(0, 0, frameWidth, frameHeight);

            if (mediaPlayer != null && mediaPlayerSurface != null) {
                // Get the dimensions of the video
                int streamAspectWidth = mediaPlayer.getVideoWidth();
                int streamAspectHeight = mediaPlayer.getVideoHeight();

                // Before the video size is known, width and height read 0; the layout is skipped
                // until onVideoSizeChanged runs again.
                if (streamAspectWidth > 0 && streamAspectHeight > 0) {
                    /*
                     * A letterboxed 4:3 stream has its height reduced to 3/4 when fitting it into the frame
                     */
                    double targetAspectRatio = (double)streamAspectWidth / streamAspectHeight;
                    boolean currentStreamIsLetterboxed = mediaCurrentlyPlaying != null &&
                                                         mediaCurrentlyPlaying.media.isHasBorders();
                    // A stream within 0.01 of 4:3 that is marked as having borders counts as
                    // letterboxed, so its height is taken as 0.75 of itself and the picture is
                    // scaled up to crop the black bars.
                    double aspectRatioMeasuredStreamOnVgaDefaultRatioScreen = 4D / 3;
                    double letterboxedReductionRatio = Math.abs(aspectRatioMeasuredStreamOnVgaDefaultRatioScreen -
                            targetAspectRatio) < 0.01 && currentStreamIsLetterboxed ? .75 : 1;

                    double xAxisShrinkRatio = (double)frameWidth / streamAspectWidth;

                    // With 640x480 letterboxed in 1280x720, 720/(480*0.75) = 2.0 equals the width
                    // ratio, so the video is 1280x960 and top is -120; the bars fall outside the
                    // frame.
                    double ratioToHideTopAndBottomDueToAspectRatio = frameHeight/(streamAspectHeight * letterboxedReductionRatio);

                    double smallestRatio = Math.min(xAxisShrinkRatio, ratioToHideTopAndBottomDueToAspectRatio);

                    double targetVideoWidth = streamAspectWidth * smallestRatio;
                    double targetVideoHeight = streamAspectHeight * smallestRatio;

                    /*
                     * We make the video the centre of the available screen space in the container
                     */
                    double left = (frameWidth - targetVideoWidth) / 2;
                    double top = (frameHeight - targetVideoHeight) / 2;
                    double right = left + targetVideoWidth;
                    double bottom = top + targetVideoHeight;

                    // Flooring left and top and ceiling right and bottom leaves no one-pixel gap
                    // at the edges when the bounds are fractional.
                    mediaPlayerSurface.layout(Double.valueOf(Math.floor(left)).intValue(),
                            Double.valueOf(Math.floor(top)).intValue(), Double.valueOf(Math.ceil(right)).intValue(),
                            Double.valueOf(Math.ceil(bottom)).intValue());

                    Log.d(TAG, "Media player surface has width x height::" + mediaPlayerSurface.getWidth() + "x"
                            + mediaPlayerSurface.getHeight() + ", trbl: " + top + " : " + right + " : " + bottom + " : "
                            + left + " - detected media:" + streamAspectWidth + "x" + streamAspectHeight);
                }
            } else if (mediaPlayerSurface != null)
                mediaPlayerSurface.layout(0, 0, frameWidth, frameHeight);
        }
    }

    /**
     * The View holding us has been hidden, so pause the advert or the stream
     */
    public void playerIsBeingHiddenSoPause() {
        // Only an intended pause is remembered; a stream that was playing resumes when the surface
        // comes back.
        shouldBePausedOnNextDisplay = targetPlayerState == PlayerState.PAUSED;
        if (currentlyInAdvertisingBlock) {
            if (prerollAdvertising != null)
                prerollAdvertising.pause();
        } else if (isInPlaybackState())
            pause();
    }

    /**
     * This method can be called from client apps and indeed any method which doesn't own synchronising those things
     * provided by this object.
     *
     * @return true if this player (a current media stream) is preparing to play or in playback right now.
     */
    public boolean isInPreparingOrPlayingState() {
        synchronized(syncObj) {
            return currentPlayerState.isInPreparingOrPlaybackState();
        }
    }

    /**
     * @return true if this player is actually playing a video.
     */
    public boolean isInPlayingState() {
        synchronized(syncObj) {
            return currentPlayerState.isInPlayingState();
        }
    }

    /**
     * This method can be called from client apps and indeed any method which doesn't own synchronising those things
     * provided by this object.
     *
     * @return true if this player (a current media stream) is playing or might be playing right now but be paused.
     */
    public boolean isInPlaybackState() {
        synchronized(syncObj) {
            return currentPlayerState.isInPlaybackState();
        }
    }

    /**
     * This method can be called from client apps and indeed any method which doesn't own synchronising those things
     * provided by this object.
     *
     * @return true if the player is preparing, or might be playing right now but be paused also.
     */
    public boolean isInPreparingOrPlaybackState() {
        synchronized(syncObj) {
            return currentPlayerState.isInPreparingOrPlaybackState();
        }
    }

    /**
     * This method can be called from client apps and indeed any method which doesn't own synchronising those things
     * provided by this object.
     *
     * @return true if this player is not in use.
     */
    public boolean isInIdleState() {
        synchronized(syncObj) {
            return currentPlayerState.isInIdleState();
        }
    }

    /**
     * This method can be called from client apps and indeed any method which doesn't own synchronising those things
     * provided by this object.
     *
     * @return true if this player is not in a playback state.
     */
    public boolean isInNonPlayingState() {
        synchronized(syncObj) {
            return currentPlayerState.isInNonPlaybackState();
        }
    }

    /**
     * If there is an existing stream, then this stops it being buffered or streamed by unloading it via a media player
     * reset which clears the context used by that player.
     *
     * @param completionReason The reason the media request has completed.
     */
    private void completeAnyCurrentStream(COMPLETIONREASON completionReason) {
        synchronized(syncObj) {
            // With no current media, only the state is reset; the media player and tracker are
            // left untouched.
            if (mediaCurrentlyPlaying == null) {
                setPlayerStates(PlayerState.IDLE, PlayerState.IDLE);
            } else {
                stopPlayPositionTrackerTask();
                if (mediaPlayer != null) {
                    // stop() is called only while playing; reset() then returns the player to its
                    // idle state, ready for a new data source.
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (mediaController != null)
                    mediaController.streamHasEnded();
                seekToPosition = 0;
                // The surface is hidden until the tracker has seen the position advance
                // CONSECUTIVE_COUNT_BEFORE_SURFACE_IS_VISIBLE times for the next stream.
                if (mediaPlayerSurface != null)
                    mediaPlayerSurface.setVisibility(View.INVISIBLE);
                setPlayerStates(PlayerState.IDLE, PlayerState.IDLE);
                // Stats are finished and handed to the listener once, then cleared, so a second
                // completion does not report them again.
                if (playerStats != null) {
                    playerStats.trackStreamCompleted(completionReason);
                    if (playerListener != null)
                        playerListener.mediaHasCompleted(mediaCurrentlyPlaying.media, playerStats);
                    playerStats = null;
                }
                mediaCurrentlyPlaying = null;
                currentMediaDetectedDuration = -1;
            }
        }
    }

    /**
     * @return The current position in the media, otherwise the pending seek position if set, otherwise -1
     */
    public int getCurrentPosition() {
        // While not actually playing, for example paused or preparing, a pending seek position is
        // returned instead; -1 means neither is known.
        return mediaCurrentlyPlaying != null && isInPlaybackState() && mediaPlayer != null && mediaPlayer.isPlaying() ?
                mediaPlayer.getCurrentPosition() : seekToPosition > 0 ? seekToPosition : -1;
    }

    /**
     * @return The duration of the stream if it has been detected, otherwise the media's duration; -1 if no media
     */
    public int getDuration() {
        // The duration found by the media player takes priority over the value supplied by the
        // media once it is above 0.
        return mediaCurrentlyPlaying == null ? -1 : currentMediaDetectedDuration > 0 ? currentMediaDetectedDuration :
                mediaCurrentlyPlaying.media.getDurationMS();
    }

    /**
     * @return The percentage of the stream that has been buffered
     */
    public int getBufferPercentage() {
        return currentBufferPercentage;
    }

    /**
     * Sets the volume as a percentage from 0 to 1 (lowest to loudest that can be set).
     *
     * @param leftVolumePercentage Left
     * @param rightVolumePercentage Right
     */
    public void setVolume(float leftVolumePercentage, float rightVolumePercentage) {
        synchronized(syncObj) {
            if (mediaPlayer != null)
                mediaPlayer.setVolume(leftVolumePercentage, rightVolumePercentage);
        }
    }

    /**
     * This method can be called from client apps and indeed any method which doesn't own synchronising those things
     * provided by this object.
     *
     * @return true if this player's current media is actually playing (and being drawn on the display) right now.
     */
    public boolean isCurrentlyPlaying() {
        return isInPlaybackState() && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Seeks the stream to the desired position if it is in playback; otherwise the position is stored to be used
     * once the stream is prepared.
     *
     * @param pos
     *            The position in MS to seek to.
     * @param remainPausedAfterSeek If seeking while paused, we have to turn the video on to seek, then optionally off again
     */
    public void seekTo(int pos, boolean remainPausedAfterSeek) {
        // A negative position, or no media player yet, is ignored. When not in playback the
        // position is stored and applied in onPrepared.
        if (pos >= 0 && mediaPlayer != null) {
            if (isInPlaybackState()) {
                // The target state is kept, so the tracker and controller know whether to resume
                // PLAYING or PAUSED once seeking ends.
                setPlayerStates(PlayerState.SEEKING, targetPlayerState);
                // The player is started to seek, then paused again if asked to
                mediaPlayer.start();
                mediaPlayer.seekTo(pos);
                if (remainPausedAfterSeek)
                    mediaPlayer.pause();
            } else
                seekToPosition = pos;
        }
    }

    /**
     * @return the target player state whilst seeking otherwise equal to the current player state
     */
    public PlayerState getTargetPlayerState() {
        return targetPlayerState;
    }

    /**
     * Pauses the current stream if there is one.
     */
    public void pause() {
        if (mediaCurrentlyPlaying != null) {
            setPlayerStates(PlayerState.PAUSED, PlayerState.PAUSED);
            // The state becomes PAUSED even while preparing; onPrepared then sees the PAUSED
            // target and does not start playback.
            if (isCurrentlyPlaying())
                mediaPlayer.pause();
        }
    }

    /**
     * This method can be called from client apps and indeed any method which doesn't own synchronising those things
     * provided by this object.
     *
     * Starts or resumes the stream that is already playing from wherever it was paused.
     */
    public void start() {

        if (mediaCurrentlyPlaying == null)
            logErrorInFramework("You have tried to call start without first opening a media stream", null);
        else if (VzUtil.isActiveCall(getContext()))
            Log.w(TAG, "Phone call is active - media can't be started");
        else {
            // The state changes before the check below, so the media player is started only once
            // it is prepared; onPrepared starts it later.
            setPlayerStates(PlayerState.PLAYING, PlayerState.PLAYING);
            if (isInPlaybackState() && mediaPlayerPrepared && mediaPlayer != null && !mediaPlayer.isPlaying())
                mediaPlayer.start();
        }

    }

    public final StreamQuality getStreamQuality() {
        return streamQuality;
    }

    /**
     * @param streamQuality The preferred playback quality.  If the current media doesn't have the chosen HD or 4K
     *                      quality, the best lower HD quality, or HIGH, is played.  A current stream is reloaded
     *                      in the new quality from its current position.
     */
    public final void setStreamQuality(StreamQuality streamQuality) {
        // A null quality is ignored and nothing changes.
        if (streamQuality == null)
            return;

        // Switch only if the quality is modifed
        if (this.streamQuality != streamQuality) {
            this.streamQuality = streamQuality;

            Log.d(TAG, "New stream quality chosen:"+streamQuality);

            if (mediaCurrentlyPlaying != null) {

                stopPlayPositionTrackerTask();

                synchronized(syncObj) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.stop();
                        // The position is read after stop() and before reset(), since reset()
                        // clears it; the new stream then resumes there through onPrepared.
                        seekToPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.reset();
                        setPlayerStates(PlayerState.PREPARING, PlayerState.PLAYING);
                    }
                }
                if (playerStats != null)
                    playerStats.changeQuality(streamQuality);

                // This runs even when the media player is null; the exception that follows is
                // swallowed in prepareMediaPlayerWithCurrentlyPlayingStream.
                prepareMediaPlayerWithCurrentlyPlayingStream();
            }

            if (playerListener != null)
                playerListener.streamQualityChanged(streamQuality);
        }
    }

    /**
     * An advert has started: the player is hidden and the listener told.
     *
     * @param attemptNumber The current ad in the block that has started (e.g. 1 for the first)
     * @param attemptUrl The URL for the ad that is being requested
     * @param attemptStartTaken How long it took to start the ad
     */
    protected void trackAdvertHasStarted(int attemptNumber, String attemptUrl, long attemptStartTaken) {
        // The player view is hidden while an advert plays and shown again by openStream once the
        // block ends.
        setVisibility(View.GONE);
        setPlayerStates(PlayerState.PLAYING, PlayerState.PLAYING);
        if (playerListener != null)
            playerListener.advertHasStarted(attemptNumber, attemptUrl, attemptStartTaken);
    }

    /**
     * Skip the current advert block
     */
    public void skipAdvertBlock() {
        if (currentlyInAdvertisingBlock)
            prerollAdvertising.skipAllAds();
    }

    public PlayerListener<STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS> getVzPlayerListener() {
        return playerListener;
    }

    public void setPlayerListener(PlayerListener<STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS> playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * @param showToastOnPlayerErrors true to show a toast to the user if media error occurs
     * @param toastMessageOnPlayerErrors The message to show the user, null to use the resource documented below
     *
     * @resource R.string.media_play_error The default message to display if your string is null
     */
    public void configurePlayerErrorsToast(boolean showToastOnPlayerErrors, String toastMessageOnPlayerErrors) {
        this.showToastOnPlayerErrors = showToastOnPlayerErrors;
        // A null message falls back to the library's default error string.
        this.toastMessageOnPlayerErrors = toastMessageOnPlayerErrors == null ?
                context.getString(R.string.media_play_error) :
                toastMessageOnPlayerErrors;
    }

    public CONTROLLER getMediaController() {
        return mediaController;
    }

    public void logErrorInFramework(String error, Throwable throwable) {
        Log.wtf(TAG, error, throwable);
        if (playerListener != null)
            playerListener.errorOccurredInFramework(error, throwable);
    }

    /**
     * @return Stats about the advert playback
     */
    public VASTPrerollAdvertising.AdvertPlaybackStats getAdvertPlaybackStats() {
        return prerollAdvertising == null ? new VASTPrerollAdvertising.AdvertPlaybackStats() : prerollAdvertising
                .getAdvertPlaybackStats();
    }

    /**
     * Set the advert playback stats
     */
    public void setAdvertPlaybackStats(VASTPrerollAdvertising.AdvertPlaybackStats advertPlaybackStats) {
        prerollAdvertising.setAdvertPlaybackStats(advertPlaybackStats);
    }

    /**
     * If an advert block is in progress, hide the player and resume the advert
     */
    public void unpauseAdvertIfAnyPlaying() {
        if (currentlyInAdvertisingBlock) {
            setVisibility(GONE);
            prerollAdvertising.resume();
        }
    }

    /**
     * If an advert block is being played.
     *
     * @return true if an advert is being played, false otherwise
     */
    public boolean isCurrentlyInAdvertisingBlock() {
        return currentlyInAdvertisingBlock;
    }

    public MEDIA getMediaCurrentlyPlaying() {
        return mediaCurrentlyPlaying == null ? null : mediaCurrentlyPlaying.media;
    }

    public PLAYERSTATS getPlayerStats() {
        return playerStats;
    }

    private boolean currentlyInAdvertisingBlock;

    private MediaPlayerSurface mediaPlayerSurface;

    public PlayerState getCurrentPlayerState() {
        return currentPlayerState;
    }

    private MediaWithStartReason mediaToPlayNext;
    protected MediaWithStartReason mediaCurrentlyPlaying;

    private boolean skipAdvertisingTestWhenSurfaceCreates;

    public MediaWithStartReason getMediaToPlayNext() {
        return mediaToPlayNext;
    }

    public void animateAlphaChangeOnPauseOverlay(float targetAlpha) {

        // A running animation is cancelled so the new one starts from the current alpha rather
        // than racing against the old one.
        if (pausedGradientAnimator != null && pausedGradientAnimator.isRunning()) {
            pausedGradientAnimator.cancel();
            pausedGradientAnimator = null;
        }

        // Don't animate we are already in the state of the new alpha
        float currentAlpha = pausedGradientOverlay.getAlpha();
        if (targetAlpha != currentAlpha) {
            // The duration scales with distance: a full change from 0 to 1 takes 800 ms, and 0.25
            // to 1 takes 600 ms.
            long animationTimeMilliseconds = (long)(Math.abs(targetAlpha - currentAlpha) * 800);
            pausedGradientAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha);
            pausedGradientAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    pausedGradientOverlay.setAlpha((float) animation.getAnimatedValue());
                    pausedGradientOverlay.requestLayout();
                }
            });
            pausedGradientAnimator.setDuration(animationTimeMilliseconds);
            pausedGradientAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The reference is cleared on end; on cancel the caller has already cleared
                    // it.
                    pausedGradientAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            pausedGradientAnimator.start();
        }
    }

    public class MediaWithStartReason {
        MEDIA media;
        STARTREASON startReason;

        MediaWithStartReason(MEDIA media, STARTREASON startReason) {
            this.media = media;
            this.startReason = startReason;
        }

        public MEDIA getMedia() {
            return media;
        }
    }

    /**
     * Add this to periodically set the play position
     */
    private class PlayPositionTrackerTask extends Thread {

        private static final int UPDATE_INTERVAL = 300;

        private boolean currentlyBuffering = false;
        private int timesPlayReceived = 0;
        private boolean running = true;
        private int lastPos = 0;
        private int currentPos = 0;

        /**
         * The surface is shown only after the position has moved on three samples, so the first
         * frames are not shown too early.
         */
        private static final int CONSECUTIVE_COUNT_BEFORE_SURFACE_IS_VISIBLE = 3;

        /**
         * The handler updates the player state on the UI thread, to buffering or playing.
         */
        private final Handler loopbackHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                synchronized(syncObj) {
                    // Just in case I'm shutdown between posting and this being called
                    if (isInPlaybackState() && currentPlayerState != PlayerState.SEEKING) {
                        if (currentlyBuffering)
                            setPlayerStates(PlayerState.BUFFERING, targetPlayerState);
                        else {
                            if (timesPlayReceived >= CONSECUTIVE_COUNT_BEFORE_SURFACE_IS_VISIBLE)
                                mediaPlayerSurface.setVisibility(View.VISIBLE);
                            setPlayerStates(PlayerState.PLAYING, targetPlayerState);
                        }
                    }
                }
                return true;
            }
        });

        PlayPositionTrackerTask() {}

        @Override
        public void run() {
            while (running) {
                synchronized(syncObj) {
                    if (mediaPlayer != null && isInPlaybackState())
                        currentPos = mediaPlayer.getCurrentPosition();
                    // Stats and the current media are read under the lock so completion cannot
                    // clear them part-way through.
                    if (playerListener != null && playerStats != null) {
                        playerStats.track();
                        playerListener.trackMediaPlayerStats(mediaCurrentlyPlaying.media, playerStats);
                    }
                }

                // Preparing and seeking positions are not compared, because the position does not
                // advance normally during them.
                if (currentPlayerState != PlayerState.PREPARING && currentPlayerState != PlayerState.SEEKING) {
                    if (currentPos == lastPos) {

                        // If buffering, don't bother tracking it again
                        if (!currentlyBuffering && currentPlayerState != PlayerState.PAUSED &&
                                targetPlayerState != PlayerState.PAUSED) {
                            currentlyBuffering = true;
                            loopbackHandler.sendMessage(Message.obtain());
                        }
                    } else {

                        // Count the ticks the position has moved, up to 10
                        if (timesPlayReceived < 10)
                            ++timesPlayReceived;

                        // Update only when we start playing and when buffering is Complete
                        if ((timesPlayReceived == 1 || timesPlayReceived == CONSECUTIVE_COUNT_BEFORE_SURFACE_IS_VISIBLE ||
                                currentlyBuffering) && isInPlaybackState()) {
                            currentlyBuffering = false;
                            loopbackHandler.sendMessage(Message.obtain());
                        }
                    }

                    lastPos = currentPos;
                }

                try {
                    Thread.sleep(UPDATE_INTERVAL);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the loop, which lets stopThread end the
                    // thread without waiting for the next tick.
                    running = false;
                }
            }
        }

        void stopThread() {
            running = false;

            // Only interrupt the thread while it is sleeping or waiting
            if (getState() == State.WAITING || getState() == State.TIMED_WAITING)
                interrupt();
        }
    }

    /**
     * The texture view the video is drawn on; the media player is created once its surface texture is available
     */
    private class MediaPlayerSurface extends TextureView implements TextureView.SurfaceTextureListener {

        private Surface holder;

        public MediaPlayerSurface(Context context) {
            super(context);
            init();
        }

        public MediaPlayerSurface(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        public MediaPlayerSurface(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setSurfaceTextureListener(this);
            // The scale is set just above 1 so that it differs from the default; the change is too
            // small to alter the visible size.
            setScaleX(1.0000001f);
            setScaleY(1.0000001f);
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            // Lay out the surface again once it is shown
            if (visibility == View.VISIBLE)
                measureLocationForTheChildControls();
        }

        /*
         * When the surface's texture is available we set it on the media player - this can be reused too.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            /*
             * Ask the music service to pause its playback.
             */
            Intent i = new Intent("com.android.music.musicservicecommand");
            // Only the built-in music app's service is asked to pause through this broadcast;
            // other audio apps are not reached by it.
            i.putExtra("command", "pause");
            context.sendBroadcast(i);

            // The surface wraps the new texture each time one becomes available, so a player that
            // already exists is re-pointed at it instead of being rebuilt.
            holder = new Surface(surface);
            // A null media player means this is the first texture since construction or since
            // shutdown; the player and all its listeners are created only here, so playback cannot
            // begin until a texture exists.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(AbstractPlayer.this);
                mediaPlayer.setOnVideoSizeChangedListener(AbstractPlayer.this);
                mediaPlayer.setOnCompletionListener(AbstractPlayer.this);
                mediaPlayer.setOnErrorListener(AbstractPlayer.this);
                mediaPlayer.setOnInfoListener(AbstractPlayer.this);
                mediaPlayer.setOnSeekCompleteListener(AbstractPlayer.this);
                mediaPlayer.setOnBufferingUpdateListener(AbstractPlayer.this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setSurface(holder);
                // Media stored while the surface was unavailable is opened now, with the
                // advertising choice captured when it was stored; the flag is then cleared so a
                // later open does not inherit it.
                if (mediaCurrentlyPlaying != null) {
                    openStream(mediaCurrentlyPlaying.startReason, mediaCurrentlyPlaying.media,
                            skipAdvertisingTestWhenSurfaceCreates);
                    skipAdvertisingTestWhenSurfaceCreates = false;
                }
            } else {
                // With an existing player the view is being shown again after it was hidden, so
                // playback resumes and is paused again only if it had been paused before hiding.
                mediaPlayer.setSurface(holder);
                start();
                if (shouldBePausedOnNextDisplay) {
                    pause();
                    mediaController.show(0);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

        /**
         * Returning true lets the texture view release the surface texture itself.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The surface wrapping the texture is released here
            if (mediaPlayer != null)
                mediaPlayer.setSurface(null);
            if (holder != null) {
                holder.release();
                holder = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
    }

    public enum CanThisMediaBePlayedState {
        YES,
        NO,

        /**
         * The result will be returned later via an async call
         */
        DEFERRED_ASYNC
    }

    /**
     * Listener for the events of this player: media stream, advertising and player state events.
     *
     * @param <STARTREASON> The start reason
     * @param <COMPLETIONREASON> The completion reason
     * @param <MEDIA> The media
     * @param <PLAYERSTATS> The player stats object
     */
    public interface PlayerListener<STARTREASON extends StartReason,
                                    COMPLETIONREASON extends CompletionReason,
                                    MEDIA extends IMedia,
                                    PLAYERSTATS extends BasicPlayerStats<STARTREASON, COMPLETIONREASON>> {

        // region Media stream events
        /**
         * A stream is about to start but may actually not be starting if the user can't play it; this callback
         * allows the client app to influence if the stream should really be started base on it's own merits.
         *
         * @param media The media user has requested
         * @return One of YES, NO, or DEFERRED_ASYNC
         */
        AbstractPlayer.CanThisMediaBePlayedState canThisMediaBePlayed(MEDIA media);

        /**
         * The media was not started because the client app would not allow it
         * @param media The media user has requested
         */
        void mediaWasSkipped(MEDIA media);

        /**
         * The media has started to play
         * @param media The media user has requested
         */
        void mediaWasStarted(MEDIA media);

        /**
         * Queued to start because advertising is being shown
         * @param media The media user has requested
         */
        void mediaQueuedAsAdvertBlockHasStarted(MEDIA media);

        /**
         * Called periodically while a stream is being tracked
         *
         * @param currentMedia The currently playing media.
         * @param playerStats The same playerStats held by the media player
         */
        void trackMediaPlayerStats(MEDIA currentMedia, PLAYERSTATS playerStats);

        /**
         * The media being actively played has completed
         *
         * @param media The media that completed
         * @param playerStats The playerStats
         */
        void mediaHasCompleted(MEDIA media, PLAYERSTATS playerStats);

        /**
         * An error has occurred in preparing or playing the video stream
         *
         * @param media The current media
         * @param what The error type reported by the MediaPlayer
         * @param extra The extra error code reported by the MediaPlayer
         * @param throwable The exception, if one was thrown.
         */
        void errorHasOccurredOnThisStream(MEDIA media, int what, int extra, Throwable throwable);

        // endregion

        // region Advertisement events
        /**
         * Allows parameters to be added to the advertising URL
         *
         * @param attemptStartUrl URL coming in
         * @param attemptStartURLAttemptNumber The attempt number
         * @param totalNumberOfAttemptNamesStartingWithTheURL The total number of attempts
         *
         * @return the URL for the current ad attempt, or the input one to leave unaltered
         */
        String addParametersToAdvertisingURL(String attemptStartUrl, int attemptStartURLAttemptNumber,
                                             int totalNumberOfAttemptNamesStartingWithTheURL);

        /**
         * A stream is being prepared, can be used to add parameters to the stream URL
         *
         * @param media The stream being prepared
         * @param streamURL The stream URL for the current quality stream
         *
         * @return the URL to use, or null to leave the stream URL unaltered
         */
        String addParametersToMediaURL(MEDIA media, String streamURL);

        /**
         * Advertising block is being started
         *
         * @param attemptNumber The current ad in the block that has started (e.g. 1 for the first)
         * @param attemptUrl The URL for the ad that is being requested
         * @param attemptStartTaken How long it took to start the ad after a request to access the ad network was made to
         *                          start the advert block.
         */
        void advertHasStarted(int attemptNumber, String attemptUrl, long attemptStartTaken);

        /**
         * Advertising had timed out and will not start
         *
         * @param attemptNumber The current ad in the block that has timed out (e.g. 1 for the first)
         * @param attemptUrl The URL for the ad that timed out
         * @param attemptStartTaken How long it took to start the ad after a request to access the ad network was made to
         *                          start the advert block.
         */
        void advertHasTimedOut(int attemptNumber, String attemptUrl, long attemptStartTaken);

        /**
         * Advertising was requested but no ad was loaded
         *
         * @param attemptNumber The current ad in the block that has not loaded
         * @param attemptUrl The URL for the ad that failed to start
         * @param attemptStartTaken How long it took to start the ad after a request to access the ad network was made
         *                          to start the advert block.
         */
        void advertHasNotLoaded(int attemptNumber, String attemptUrl, long attemptStartTaken);

        /**
         * Advertising block has finished (i.e. last ad has finished and been dismissed)
         */
        void advertisingBlockHasFinished();

        /**
         * An ad has been clicked on
         * @param clickOutUrl The URL for the Ad the user clicked on
         */
        void userHasClickedOnAdvert(String clickOutUrl);

        /**
         * The user had canceled the click out dialog
         *
         * @param clickOutUrl The URL for the Ad the user clicked out on
         * @param timeTaken The time taken
         */
        void userHasCancelledClickOutOnAdvert(String clickOutUrl, long timeTaken);

        /**
         * The user had accepted the click out dialog
         *
         * @param clickOutUrl The URL for the Ad the user clicked out on
         * @param timeTaken The time taken
         */
        void userHasAcceptedClickOutOnAdvert(String clickOutUrl, long timeTaken);

        /**
         * Intent failed to open because the requested activity could not be found
         *
         * @param clickOutUrl The URL for the activity that could not be found
         * @param exception The exception detailing what was being tried
         */
        void activityNotFoundOnClickthrough(String clickOutUrl, ActivityNotFoundException exception);

        // endregion

        // region Player Policy Events

        /**
         * The player state has changed, such as to idle, playing or buffering.
         *
         * @param newPlayerState The new player state
         * @param oldPlayerState The old player state
         */
        void playerStateChanged(PlayerState newPlayerState, PlayerState oldPlayerState);

        /**
         * The player's stream quality has been changed
         */
        void streamQualityChanged(StreamQuality newStreamQuality);

        /**
         * The player is now idle until an action is next invoked.
         *
         * @param completionReason Why the last media completed
         */
        void playerIsNowIdleAwaitingNextOperation(COMPLETIONREASON completionReason);

        /**
         * An unexpected issue occurred in the framework; reported to aid diagnosing.
         *
         * @param s Error including data
         * @param throwable Where the bug was created
         */
        void errorOccurredInFramework(String s, Throwable throwable);

        /**
         * @return The HTTP headers to pass to the MediaPlayer data source, or null for none.
         */
        Map<String, String> getHeaderMapForMediaPlayerDataSource();

        /**
         * Because adverts are being shown, a stream has not been played straight away.  It will be queued and played
         * as soon as the advert block has completed
         *
         * @param media The media that will play
         */
        void mediaPlayQueuedBecauseAdvertisingIsBeingShown(MEDIA media);
        // endregion
    }
}
