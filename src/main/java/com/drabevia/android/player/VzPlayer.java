/*
 * Video player view that asks the server for permission before each play, then streams the video
 * and reports what happened. The 5-argument play resets per-video tracking, cancels any pending
 * permission request and hands off to the base class. canThisMediaBePlayed starts an asynchronous
 * REST check and returns DEFERRED_ASYNC; its callbacks later pass the verdict to
 * handleCanThisMediaBePlayedAsyncResponse. init registers the instance as its own PlayerListener,
 * so base-class events arrive in the callbacks here, which update the PlayZoneFragment, two
 * shared-preference id lists and AnalyticManager. setReferences must run before playback, because
 * most callbacks use playZoneFragment without a null check.
 */
package com.drabevia.android.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.video.RestPlayNextUsingPlayHistoryVideo;
import com.drabevia.android.rest.video.RestPlayVideo;
import com.drabevia.android.rest.video.RestUpdateVideoPlayed;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.gangnam.dc.domain.request.video.RequestPlayNextUsingPlayHistory;
import com.drabevia.gangnam.dc.domain.request.video.RequestUpdateVideoPlayed;
import com.drabevia.gangnam.dc.domain.request.video.RequestVideoPlayed;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoPlayed;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoPlayedWithVideoOverview;
import com.drabevia.gangnam.dc.domain.video.DigitalAssetServerVariationEnum;
import com.drabevia.gangnam.dc.domain.video.VideoEndReasonEnum;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VzPlayer extends AbstractPlayer<VzPlayer, VzPlayerController, VideoStartReasonEnum, VideoEndReasonEnum, BaseVideo, PlayerStats> implements AbstractPlayer.PlayerListener<VideoStartReasonEnum, VideoEndReasonEnum,BaseVideo,PlayerStats> {
    /**
     * Tag used by every Log call and VZAlert error report in this class.
     */
    private final String LOG_TAG = "AbstractPlayer";

    /**
     * Host fragment set by setReferences and null until then; only the IDLE branch of
     * playerStateChanged checks it for null before use.
     */
    private PlayZoneFragment playZoneFragment;
    /**
     * Set once the panel has been shown for the last five seconds, and reset in play. Setting it
     * also sets the 30-second flag, so a video that first reports under five seconds remaining
     * shows the panel only once.
     */
    private boolean shown5SecondComingNextPreview;
    /**
     * Set once the panel has been shown for the last thirty seconds, and reset in play; together
     * with the 5-second flag it limits the panel to two showings per video.
     */
    private boolean shown30SecondComingNextPreview;
    /**
     * Pending permission request for a queued item; its success and failure callbacks set it back
     * to null.
     */
    private RestPlayVideo restPlayVideo;
    /**
     * Pending permission request for an autoplay pick; cancelAnyPendingVideoRestRequests and both
     * callbacks set it back to null.
     */
    private RestPlayNextUsingPlayHistoryVideo restPlayNextUsingPlayHistoryVideo;
    /**
     * Creation date from the latest successful permission response, passed into each new
     * PlayerStats in createNewPlayerStats.
     */
    private Date currentVideoPlayingDateCreated;

    /**
     * Number of plays counted since the last reset, excluding resume replays; it is sent as the
     * label of each Play_reasons_and_order event.
     */
    private int totalVideosPlayed;

    public VzPlayer(Context context) {
        super(context);
        init();
    }

    public VzPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VzPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here. The view registers itself as the base class's listener,
     * lets child controls draw outside its bounds and shows black behind the video.
     */
    private void init() {
        setPlayerListener(this);
        setClipChildren(false);
        setBackgroundColor(Color.BLACK);
        Log.d(LOG_TAG, "VzPlayer has been initialized");
    }

    @Override
    public void shutdown() {
        super.shutdown();

         // This runs after super.shutdown so that a permission reply arriving later cannot still
         // call handleCanThisMediaBePlayedAsyncResponse for a player that has been closed.
         cancelAnyPendingVideoRestRequests();
    }

    /**
     * Cancels the permission requests only; stats updates started by makeRestCallToUpdatePlayStats
     * are not held in fields, so they are not affected.
     */
    private void cancelAnyPendingVideoRestRequests() {
        if (restPlayVideo != null) {
            restPlayVideo.cancelRequest();
        }
        if (restPlayNextUsingPlayHistoryVideo != null) {
            restPlayNextUsingPlayHistoryVideo.cancelRequest();
            restPlayNextUsingPlayHistoryVideo = null;
        }
    }

    @Override
    protected VzPlayerController instanceMediaController(Context context) {
        return new VzPlayerController(context);
    }

    @Override
    protected VzPlayerController instanceMediaController(Context context, AttributeSet attrs) {
        return new VzPlayerController(context, attrs);
    }

    @Override
    protected VzPlayerController instanceMediaController(Context context, AttributeSet attrs, int defStyle) {
        return new VzPlayerController(context, attrs, defStyle);
    }

    /**
     * Only the replay after the app comes back from the background counts as resuming; every other
     * start reason is reported to the base class as a new start.
     */
    @Override
    protected boolean isVideoBeingResumed(VideoStartReasonEnum reason) {
        switch (reason) {
            case AUTO_REPLAYED_ON_APP_RESUME:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected PlayerStats createNewPlayerStats(VideoStartReasonEnum videoStartReason, StreamQuality streamQuality) {
        return new PlayerStats(videoStartReason, streamQuality, currentVideoPlayingDateCreated, playZoneFragment.getCurrentDisplayMode());
    }

    /**
     * The three completion hooks turn the base class's generic end events into server end reasons:
     * shutdown becomes PLAYER_CLOSED, natural end becomes STREAM_COMPLETE and a stream error
     * becomes CONNECTION_ERROR.
     */
    @Override
    protected VideoEndReasonEnum getCompletionReasonForShutdown() {
        return VideoEndReasonEnum.PLAYER_CLOSED;
    }

    @Override
    protected VideoEndReasonEnum getCompletionReasonForStreamComplete() {
        return VideoEndReasonEnum.STREAM_COMPLETE;
    }

    @Override
    protected VideoEndReasonEnum getCompletionReasonForError() {
        return VideoEndReasonEnum.CONNECTION_ERROR;
    }

    @Override
    public CanThisMediaBePlayedState canThisMediaBePlayed(final BaseVideo media) {
        if (media instanceof PlayQueue.Request) {
            final PlayQueue.Request request = (PlayQueue.Request)media;
            // The request carries the session identity together with the video id, the queue
            // origin and the start reason of the queued item; it replaces any earlier reference in
            // the field.
            restPlayVideo = new RestPlayVideo(SessionInfo.INSTANCE.restUrl,
                    new RequestVideoPlayed(SessionInfo.INSTANCE.client,
                            SessionInfo.INSTANCE.applicationMode,
                            AppConstants.APPLICATION_VERSION,
                            AppConstants.APPLICATION_VERSION_DETAIL,
                            "YOUR_APP_KEY",
                            SessionInfo.INSTANCE.accessToken,
                            SessionInfo.INSTANCE.sessionId,
                            SessionInfo.INSTANCE.countryId,
                            SessionInfo.INSTANCE.language,
                            SessionInfo.INSTANCE.age,
                            request.getVideoOverview().getId(),
                            request.getQueuedFrom(),
                            request.getQueuedFromSupportId(),
                            request.getVideoStartReason(),
                            request.getExtraInfo()),
                    new RestRequestResponseListener<ResponseVideoPlayed>() {
                        @Override
                        public void success(ResponseVideoPlayed responseVideoPlayed) {
                            // The field is cleared first, so a later cancel does not target a
                            // request that has already finished.
                            restPlayVideo = null;
                            // Records the time from play() to the permission grant as the first
                            // start-time segment.
                            trackVideoStartTimeAnalytic("Can play");
                            Log.d(LOG_TAG, "Video can be played, starting now:" + request.getIdentifier());
                            // Stored before the hand-off on the next line, so PlayerStats created
                            // from then on carry this play's server date.
                            currentVideoPlayingDateCreated = responseVideoPlayed.getDateCreated();
                            handleCanThisMediaBePlayedAsyncResponse(request.getVideoStartReason(), request, true);
                        }

                        @Override
                        public void failure(StatusEnum statusEnum, String statusMessage, Throwable throwable) {
                            restPlayVideo = null;
                            handleFailureToPlayVideo(statusEnum, statusMessage, throwable, request);
                        }
                    },
                    true);
            // Uses the same incremental retry settings as the autoplay request.
            restPlayVideo.setRetryPolicyIncremental(3, 1000, 1.5);
            restPlayVideo.makeRequest();

        } else if (media instanceof PlayZoneFragment.AutoPlayVideo) {
            final PlayZoneFragment.AutoPlayVideo autoPlayVideo = (PlayZoneFragment.AutoPlayVideo)media;

                // The server chooses the next video itself, using the history list and the
                // exclusion list that mediaWasStarted keeps in shared preferences; the origin is
                // AUTO_PLAY_QUEUE_EMPTY with a support id of 0.
                restPlayNextUsingPlayHistoryVideo = new RestPlayNextUsingPlayHistoryVideo(SessionInfo.INSTANCE.restUrl,
                    new RequestPlayNextUsingPlayHistory(SessionInfo.INSTANCE.client,
                        SessionInfo.INSTANCE.applicationMode,
                            AppConstants.APPLICATION_VERSION,
                            AppConstants.APPLICATION_VERSION_DETAIL,
                        "YOUR_APP_KEY",
                        SessionInfo.INSTANCE.accessToken,
                        SessionInfo.INSTANCE.sessionId,
                        SessionInfo.INSTANCE.countryId,
                        SessionInfo.INSTANCE.language,
                        SessionInfo.INSTANCE.age,
                        SharedPreferencesUtil.getLongListFromPreferences(playZoneFragment.getActivity(), "prefs_past_videos_history"),
                        SharedPreferencesUtil.getLongListFromPreferences(playZoneFragment.getActivity(), "prefs_exclusion_list"),
                        VideoQueuedFromEnum.AUTO_PLAY_QUEUE_EMPTY,
                        0L,
                        VideoStartReasonEnum.AUTO_PLAY_QUEUE),
                    new RestRequestResponseListener<ResponseVideoPlayedWithVideoOverview>() {
                        @Override
                        public void success(ResponseVideoPlayedWithVideoOverview responseVideoPlayedWithVideoOverview) {
                            restPlayNextUsingPlayHistoryVideo = null;
                            trackVideoStartTimeAnalytic("Can play");
                            // The autoplay item has no overview until the server returns one; URL
                            // building and mediaWasStarted later read its id from this overview.
                            autoPlayVideo.setVideoOverview(responseVideoPlayedWithVideoOverview.getVideoOverview());
                            // Marks the current play as autoplay. playVideoDisallowedDueToError
                            // and playerIsNowIdleAwaitingNextOperation read this marker, and
                            // playerIsNowIdleAwaitingNextOperation clears it.
                            playZoneFragment.setAutoplayVideo(autoPlayVideo);
                            Log.d(LOG_TAG, "Autoplay media can be played, starting now:" + autoPlayVideo.getIdentifier());
                            currentVideoPlayingDateCreated = responseVideoPlayedWithVideoOverview.getDateCreated();
                            handleCanThisMediaBePlayedAsyncResponse(autoPlayVideo.getVideoStartReason(), autoPlayVideo, true);
                        }

                        @Override
                        public void failure(StatusEnum statusEnum, String statusMessage, Throwable throwable) {
                            restPlayNextUsingPlayHistoryVideo = null;
                            handleFailureToPlayVideo(statusEnum, statusMessage, throwable, autoPlayVideo);
                        }
                    },
                    true);
            restPlayNextUsingPlayHistoryVideo.setRetryPolicyIncremental(3, 1000, 1.5);
            restPlayNextUsingPlayHistoryVideo.makeRequest();

        } else {
            // Any other BaseVideo subtype is rejected outright, and no server request is made.
            throw new RuntimeException("Unhandled media type:" + media.getClass().getName());
        }

        return CanThisMediaBePlayedState.DEFERRED_ASYNC;
    }

    /**
     * Records a "Play disallowed" timing, then picks the user-facing response: VIDEO_NOT_AVAILABLE
     * shows a rights toast, and every other status is logged and shows the error dialog. Both
     * branches report false to the base class.
     */
    private void handleFailureToPlayVideo(StatusEnum statusEnum, String statusMessage, Throwable throwable, BaseVideo media) {
        trackVideoStartTimeAnalytic("Play disallowed");
        switch (statusEnum) {
            case VIDEO_NOT_AVAILABLE:
                playVideoDisallowedDueToVideoUnavailable(media.getVideoStartReason(), media);
                break;
            default:
                Log.w(LOG_TAG, "playVideoDisallowedDueToError:" + statusEnum + ":" + statusMessage, throwable);
                playVideoDisallowedDueToError(media.getVideoStartReason(), media);
        }
    }

    private void playVideoDisallowedDueToError(VideoStartReasonEnum videoStartReason, BaseVideo media) {
        handleCanThisMediaBePlayedAsyncResponse(videoStartReason, media, false);

        // Read before the marker is cleared below; a null autoplay video means the play was
        // user-initiated, and the dialog receives that flag.
        boolean isUserInitiatedPlay = playZoneFragment.getAutoplayVideo() == null;
        Log.d(LOG_TAG, "playVideoDisallowedDueToError:" + isUserInitiatedPlay);

        // Cleared, so the failed play is no longer treated as autoplay by later callbacks.
        playZoneFragment.setAutoplayVideo(null);
        playZoneFragment.showVideoPlayErrorDialog(isUserInitiatedPlay);
    }

    /**
     * Rights refusals show only a toast; unlike the error path, the autoplay marker is left
     * untouched.
     */
    private void playVideoDisallowedDueToVideoUnavailable(VideoStartReasonEnum videoStartReason, BaseVideo media) {
        handleCanThisMediaBePlayedAsyncResponse(videoStartReason, media, false);

        Toast.makeText(getContext(), R.string.message_video_play_disallowed_due_to_rights, Toast.LENGTH_LONG).show();
    }

    @Override
    public void mediaWasStarted(BaseVideo videoToBePlayed) {
        Log.d(LOG_TAG, "mediaWasStarted:" + videoToBePlayed.getIdentifier());
        playZoneFragment.setCurrentlyPlayingTitle(videoToBePlayed.getIdentifier());
        playZoneFragment.requestRelatedVideos(videoToBePlayed);

        boolean addToHistoryList = false;
        boolean addToExclusionList = false;
        long videoId;
        if (videoToBePlayed instanceof PlayQueue.Request) {
            PlayQueue.Request request = (PlayQueue.Request)videoToBePlayed;
            addToHistoryList = true;
            videoId = request.getVideoOverview().getId();
        } else if (videoToBePlayed instanceof PlayZoneFragment.AutoPlayVideo) {
            PlayZoneFragment.AutoPlayVideo autoPlayVideo = (PlayZoneFragment.AutoPlayVideo)videoToBePlayed;
            addToExclusionList = true;
            videoId = autoPlayVideo.getVideoOverview().getId();
        } else {
            throw new RuntimeException("Unhandled media type:" + videoToBePlayed.getClass().getName());
        }

        ArrayList<Long> pastVideoIds = SharedPreferencesUtil.getLongListFromPreferences(playZoneFragment.getActivity(), "prefs_past_videos_history");
        ArrayList<Long> exclusionList = SharedPreferencesUtil.getLongListFromPreferences(playZoneFragment.getActivity(), "prefs_exclusion_list");

        if (addToHistoryList) {
            //add at the beginning to ensure the list is most recent items to oldest
            pastVideoIds.add(0, videoId);
            //remove if too large
            while (pastVideoIds.size() > 50) {
                pastVideoIds.remove(pastVideoIds.size() - 1);
            }
            SharedPreferencesUtil.saveLongListToPreferences(playZoneFragment.getActivity(), "prefs_past_videos_history", pastVideoIds);
        }
        if (addToExclusionList) {
            //add at the beginning to ensure the list is most recent items to oldest
            exclusionList.add(0, videoId);
            //remove if too large
            while (exclusionList.size() > 25) {
                exclusionList.remove(exclusionList.size() - 1);
            }
            SharedPreferencesUtil.saveLongListToPreferences(playZoneFragment.getActivity(), "prefs_exclusion_list", exclusionList);
        }

        // A video that starts while the fragment is hidden is paused at once instead of playing
        // unseen.
        if (!playZoneFragment.isFragmentVisible()) {
            pause();
        }
    }

    @Override
    public void mediaWasSkipped(BaseVideo videoToBePlayed) {
        Log.d(LOG_TAG, "mediaWasSkipped:" + videoToBePlayed.getIdentifier());
    }

    @Override
    public void mediaHasCompleted(BaseVideo media, PlayerStats playerStats) {
        Log.d(LOG_TAG, "mediaHasCompleted:" + media.getIdentifier());
        makeRestCallToUpdatePlayStats(media, playerStats);
    }

    @Override
    public void playerIsNowIdleAwaitingNextOperation(VideoEndReasonEnum completionReason) {
        // Read before the clear below, because the marker only lasts for the duration of a single
        // autoplay video.
        boolean lastWasAutoPlay = playZoneFragment.getAutoplayVideo() != null;
        //no longer need the auto video, thats just for the duration of any single autoplay video
        playZoneFragment.setAutoplayVideo(null);

        // A cleared queue restarts whatever now sits at the current position. A connection error
        // moves on only after a user or queued play, so a failed autoplay does not start another
        // automatic pick. Every other reason moves to the next queue item.
        switch (completionReason) {
            case PLAY_QUEUE_CLEARED:
                // Example: position 2 in a 5-item queue passes if that entry is non-null, while -1
                // (no position) or 5 fails and nothing is played.
                if (PlayQueue.INSTANCE.getQueuePosition() > -1 &&
                        PlayQueue.INSTANCE.getQueuePosition() < PlayQueue.INSTANCE.size() &&
                        PlayQueue.INSTANCE.peekVideoAt(PlayQueue.INSTANCE.getQueuePosition()) != null) {
                    playZoneFragment.playCurrentInQueue(VideoStartReasonEnum.PLAY_QUEUE_ITEM_REMOVED, null);

                }
                break;
            case CONNECTION_ERROR:
                if (!lastWasAutoPlay) {
                    playZoneFragment.playNextInQueue(VideoStartReasonEnum.AUTO_PLAY_QUEUE, null);
                }
                break;
            default:
                playZoneFragment.playNextInQueue(VideoStartReasonEnum.AUTO_PLAY_QUEUE, null);
        }
    }

    @Override
    public void playerStateChanged(PlayerState newState, PlayerState oldState) {
        // Keep-screen-on is set when preparation starts and cleared again at IDLE; the
        // controller's buffering indicator follows each state.
        switch (newState) {
            case BUFFERING:
                getMediaController().setCurrentlyBuffering(true);
                break;
            case PLAYING:
                getMediaController().setCurrentlyBuffering(false);
                // Only the first PLAYING after prepareMediaPlayerWithCurrentlyPlayingStream logs
                // "Start playing"; moving to PROCESSED keeps later resumes from pause from logging
                // it again.
                if (stateForVideoStartTimesAnalytic == StateForVideoStartTimesAnalytic.BUFFERING) {
                    trackVideoStartTimeAnalytic("Start playing");
                    stateForVideoStartTimesAnalytic = StateForVideoStartTimesAnalytic.PROCESSED;
                }
                animateAlphaChangeOnPauseOverlay(0);
                break;
            case PAUSED:
                getMediaController().updatePauseResumeImage();
                // The pause overlay fades to 0.6 alpha while paused and back to 0 when playing
                // resumes.
                animateAlphaChangeOnPauseOverlay(.6f);
                break;
            case PREPARING:
                playZoneFragment.getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getMediaController().setCurrentlyBuffering(true);
                break;
            case IDLE:
                //nothing playing -> allow the screen to turn off again
                if (playZoneFragment != null && playZoneFragment.getActivity() != null) {
                    playZoneFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                VzPlayerController mediaController = getMediaController();
                if (mediaController != null) {
                    mediaController.setCurrentlyBuffering(false);
                }
                break;
        }
    }

    @Override
    public void mediaPlayQueuedBecauseAdvertisingIsBeingShown(BaseVideo media) {
    }

    @Override
    public void mediaQueuedAsAdvertBlockHasStarted(BaseVideo media) {
        // Nothing is requested for media without an overview, because related videos are looked up
        // from it.
        if (media == null || media.getVideoOverview() == null) {
            return;
        }
        //restore the related videos
        playZoneFragment.requestRelatedVideos(media);

    }

    @Override
    public void errorHasOccurredOnThisStream(BaseVideo video, int what, int extra, Throwable e) {
    }

    @Override
    public Map<String, String> getHeaderMapForMediaPlayerDataSource() {
        // Returns null when no user-agent override is set, and otherwise a one-entry map holding
        // only the User-Agent header.
        Map<String,String> headers = null;
        if (SessionInfo.INSTANCE.userAgentOverride != null)
        {
            headers = new HashMap<String,String>();
            headers.put("User-Agent",SessionInfo.INSTANCE.userAgentOverride);
        }
        return headers;
    }

    @Override
    public void errorOccurredInFramework(String errorMessage, Throwable e) {
    }

    @Override
    public String addParametersToMediaURL(BaseVideo media, String url) {
        // Makes sure the URL ends with exactly one separator: a URL without a query gains "?", a
        // query not ending in "&" gains "&", and one already ending in "&" is left as is.
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url += "&";
            }
        } else {
            url += "?";
        }
        // The video id comes from the overview, so autoplay items only reach this point after
        // their permission response has filled it in.
        url += "v=" + media.getVideoOverview().getId();
        url += "&z=" + Utils.convertStreamQualityToDigitalAssetServerVariation(getStreamQuality()).getId();
        url += "&s=" + SessionInfo.INSTANCE.sessionId;
        // Reads the current playerStats, which must already exist for this play when the stream
        // URL is built.
        url += "&d=" + playerStats.getDateCreated().getTime();
        url += "&am=" + SessionInfo.INSTANCE.applicationMode;
        url += "&cl=" + SessionInfo.INSTANCE.client;
        // Country and language ids are cast to int before they are appended.
        url += "&co=" + (int) SessionInfo.INSTANCE.countryId;
        url += "&la=" + (int) SessionInfo.INSTANCE.language.getId();
        url += "&ar=" + SessionInfo.INSTANCE.age;
        url += "&av=" + AppConstants.APPLICATION_VERSION;

        return url;
    }

    @Override
    public String addParametersToAdvertisingURL(String url, int currentAdInBlockCount, int currentVideoAdBlockCount) {
        // Unlike the media URL, an existing "?" always adds "&", even when the URL already ends
        // with one.
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "userId=" + SessionInfo.INSTANCE.accountIdHex;
        // A millisecond timestamp that differs on each call.
        url += "&rnd=" + System.currentTimeMillis();
        url += "&clientId=" + (int) SessionInfo.INSTANCE.client.getId();
        url += "&sessionId=" + SessionInfo.INSTANCE.sessionId;
        url += "&age=" + SessionInfo.INSTANCE.age;
        url += "&lang="+SessionInfo.INSTANCE.language.getCode();

        url += "&andId="+SessionInfo.INSTANCE.androidId;
        url += "&mod=" + Build.MODEL;
        url += "&sdk=" + String.valueOf(android.os.Build.VERSION.SDK_INT);
        url += "&dev=" + Build.DEVICE;
        url += "&man=" + Build.MANUFACTURER;

        // Position parameters are added only for a positive count, with the same value used for
        // both ord and slot.
        if (currentAdInBlockCount > 0) {
            url += "&ord=" + currentAdInBlockCount;
            url += "&slot=" + currentAdInBlockCount;
        }

        // Gender is sent only when known; null leaves the parameter out entirely.
        if (SessionInfo.INSTANCE.isMale != null) {
            url += "&gender=";
            url += SessionInfo.INSTANCE.isMale ? "m" : "f";
        }

        return url;
    }

    @Override
    public void trackMediaPlayerStats(BaseVideo video, PlayerStats stats) {
        if (stats.isTimeToTellTheServer()) {
            makeRestCallToUpdatePlayStats(video, stats);
        }

        if (playZoneFragment.getCurrentDisplayMode() != PlayZoneFragment.DisplayMode.MINIMAL &&
                !shown5SecondComingNextPreview) {
            long remainingTime = getDuration() - getCurrentPosition();
            boolean canShowIfVideoIsComingNext = false;
            if (!shown5SecondComingNextPreview && remainingTime <= 5000l) {
                canShowIfVideoIsComingNext = true;
                shown5SecondComingNextPreview = true;
                shown30SecondComingNextPreview = true;
            } else if (!shown30SecondComingNextPreview && remainingTime <= 30000l) {
                canShowIfVideoIsComingNext = true;
                shown30SecondComingNextPreview = true;
            }

            if (canShowIfVideoIsComingNext) {
                // The panel appears only when the queue has a next entry; an autoplay continuation
                // shows nothing.
                PlayQueue.RequestWithQueuePosition requestWithQueuePosition = PlayQueue.INSTANCE.peekNextVideo();
                if (requestWithQueuePosition != null) {
                    getMediaController().showComingNextPanel(requestWithQueuePosition.request);
                }
            }
        }
    }

    @Override
    public void streamQualityChanged(StreamQuality newQuality) {
        // The hosting activity stores the new quality; this player does not keep it.
        playZoneFragment.getActivityHostingThisFragment().saveChangedStreamQuality(newQuality);
    }

    @Override
    public void advertHasStarted(int adNumberInBlock, String url, long timeTaken) {
        // From here on, start-time labels read "Ad played", and advertisingBlockHasFinished will
        // log "Ad completed".
        advertWasStartedForVideoStartTimesAnalytic = true;
        trackVideoStartTimeAnalytic("Ad requested");
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(playZoneFragment.getActivityHostingThisFragment().getCurrentlyShownFragmentScreenName(),
                AnalyticLogStyle.EVENT,
                AnalyticEventCategory.Ad_request,
                "Started",
                url,
                timeTaken));
    }

    @Override
    public void userHasClickedOnAdvert(String url) {
    }


    @Override
    public void userHasAcceptedClickOutOnAdvert(String url, long timeTaken) {
        // Accepted and cancelled click-outs log the same event shape and differ only in the label,
        // "Click" or "Cancel".
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(playZoneFragment.getActivityHostingThisFragment().getCurrentlyShownFragmentScreenName(),
                AnalyticLogStyle.EVENT,
                AnalyticEventCategory.Ad_click_interaction,
                "Tap",
                "Click",
                timeTaken));
    }

    @Override
    public void userHasCancelledClickOutOnAdvert(String url, long timeTaken) {
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(playZoneFragment.getActivityHostingThisFragment().getCurrentlyShownFragmentScreenName(),
                AnalyticLogStyle.EVENT,
                AnalyticEventCategory.Ad_click_interaction,
                "Tap",
                "Cancel",
                timeTaken));
    }

    @Override
    public void advertisingBlockHasFinished() {
        // "Ad completed" is logged only if an ad actually started since the last play call; a
        // block that never started an ad logs nothing here.
        if (advertWasStartedForVideoStartTimesAnalytic) {
            trackVideoStartTimeAnalytic("Ad completed");
        }

        // Runs whether or not an ad played, so the fragment can put its views back after every
        // block.
        playZoneFragment.confirmViewsAreCorrectAsAdFinished();
    }

    @Override
    public void advertHasTimedOut(int adNumberInBlock, String url, long timeTaken) {
        // Logs the timing segment first, so the timeout closes the current start-time segment
        // before the Ad_request event is sent.
        trackVideoStartTimeAnalytic("Ad timeout");
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(playZoneFragment.getActivityHostingThisFragment().getCurrentlyShownFragmentScreenName(),
                AnalyticLogStyle.EVENT,
                AnalyticEventCategory.Ad_request,
                "Timeout",
                url,
                timeTaken));
    }

    @Override
    public void advertHasNotLoaded(int adNumberInBlock, String url, long timeTaken) {
        // A load failure is recorded as "Ad skipped" in the timings but as "Error" in the
        // Ad_request event.
        trackVideoStartTimeAnalytic("Ad skipped");
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(playZoneFragment.getActivityHostingThisFragment().getCurrentlyShownFragmentScreenName(),
                AnalyticLogStyle.EVENT,
                AnalyticEventCategory.Ad_request,
                "Error",
                url,
                timeTaken));
    }

    @Override
    public void activityNotFoundOnClickthrough(String url, ActivityNotFoundException anf) {
        // Reports the failure only; the user sees nothing beyond what VZAlert.logError shows.
        VZAlert.logError(LOG_TAG, "Failed to link out advert click", "Failed to open click through URL:" + url, anf);
    }

    /**
     * Must be called before any playback, because stats creation, URL building and most callbacks
     * read the fragment.
     */
    public void setReferences(PlayZoneFragment playZoneFragment) {
        this.playZoneFragment = playZoneFragment;
    }

    ////////
    //REST methods
    private void makeRestCallToUpdatePlayStats(BaseVideo media, PlayerStats stats) {
        // Time per stream quality is sent keyed by server variation rather than by StreamQuality.
        Map<DigitalAssetServerVariationEnum, Long> mapQualityTimeSpent = convertQualityMap(stats.getMapQualityTimeSpent());

        // Sends the full picture from PlayerStats: time spent buffering, playing, paused and
        // seeking, time in each display mode including second screen, per-quality time, the
        // starred and shared flags and the end reason. The request is not kept in a field, so play
        // and shutdown never cancel it.
        RestUpdateVideoPlayed restUpdateVideoPlayed = new RestUpdateVideoPlayed(SessionInfo.INSTANCE.restUrl,
                new RequestUpdateVideoPlayed(SessionInfo.INSTANCE.client,
                        SessionInfo.INSTANCE.applicationMode,
                        AppConstants.APPLICATION_VERSION,
                        AppConstants.APPLICATION_VERSION_DETAIL,
                        "YOUR_APP_KEY",
                        SessionInfo.INSTANCE.accessToken,
                        SessionInfo.INSTANCE.sessionId,
                        SessionInfo.INSTANCE.countryId,
                        SessionInfo.INSTANCE.language,
                        SessionInfo.INSTANCE.age,
                        media.getVideoOverview().getId(),
                        stats.getDateCreated(),
                        stats.getBufferingMS(),
                        stats.getPlayingMS(),
                        stats.getPausedMS(),
                        stats.getSeekingMS(),
                        stats.getFullScreenMS(),
                        stats.getWindowedMS(),
                        stats.getMiniWindowedMS(),
                        mapQualityTimeSpent,
                        stats.getSecondScreenMS(),
                        stats.isStarred(),
                        stats.isShared(),
                        stats.getCompletionReason()),
                new RestRequestResponseListener<ResponseEmpty>() {
                    @Override
                    public void success(ResponseEmpty responseEmpty) {
                        Log.d(LOG_TAG, "Video played statistics have been sent to the server successfully");
                    }

                    @Override
                    public void failure(StatusEnum statusEnum, String statusMessage, Throwable err) {
                        // A failure is only logged with the stats and message; the play counts are
                        // not sent again beyond the retry policy.
                        VZAlert.logError(LOG_TAG, "Video player update failed", "Failed to update media play stats for stats:" + stats + "\nstatusMessage:" + statusMessage, err);
                    }
                },
                true);
        // Standard retry policy, unlike the incremental one used for the permission requests.
        restUpdateVideoPlayed.setRetryPolicyStandard(3, 250);
        restUpdateVideoPlayed.makeRequest();
    }

    /**
     * A null map stays null. Each entry is rekeyed through Utils; if two qualities map to the same
     * variation, the entry iterated later replaces the earlier one.
     */
    private Map<DigitalAssetServerVariationEnum, Long> convertQualityMap(Map<StreamQuality, Long> mapQualityTimeSpent) {
        if (mapQualityTimeSpent == null) {
            return null;
        }
        Map<DigitalAssetServerVariationEnum, Long> newMap = new HashMap<DigitalAssetServerVariationEnum, Long>(mapQualityTimeSpent.size());
        for (Map.Entry<StreamQuality, Long> entry : mapQualityTimeSpent.entrySet()) {
            newMap.put(Utils.convertStreamQualityToDigitalAssetServerVariation(entry.getKey()), entry.getValue());
        }
        return newMap;
    }
    //END REST METHODS
    ///////////

    public void displayModeChanged(PlayZoneFragment.DisplayMode displayMode) {
        //record in the current stats how this video is now being watched
        if (playerStats != null) {
            // Stats exist only while a video is tracked; recording the switch lets the time in
            // each display mode be split correctly.
            playerStats.trackDisplayModeChanged(displayMode);
        }
        getMediaController().modeChanged(displayMode);
        // Control positions are measured again after the controller has switched to the new mode's
        // layout.
        measureLocationForTheChildControls();
    }

    PlayZoneFragment getPlayZoneFragment() {
        return playZoneFragment;
    }

    @Override
    public void play(BaseVideo mediaToBePlayed, VideoStartReasonEnum videoStartReasonEnum, VideoEndReasonEnum videoEndReasonEnum) {
        // Both shorter overloads throw, so every caller must use the 5-argument play, which calls
        // the base 4-argument play directly.
        throw new RuntimeException("Do not use this method.... use the one passing the analytics as well");
    }

    @Override
    public void play(BaseVideo mediaToBePlayed, VideoStartReasonEnum newVideoStartReason, VideoEndReasonEnum currentVideoEndReason, boolean skipAdvertisingTest) {
        throw new RuntimeException("Do not use this method.... use the one passing the analytics as well");
    }

    public void play(BaseVideo mediaToBePlayed, VideoStartReasonEnum newVideoStartReason, VideoEndReasonEnum currentVideoEndReason, boolean skipAdvertisingTest, String optionalAnalyticScreenNameOverride) {
        // Starts the start-time clock and clears the per-video ad flags and coming-next flags
        // before anything else can log a segment.
        timeForVideoStartTimesAnalytic = System.currentTimeMillis();
        stateForVideoStartTimesAnalytic = StateForVideoStartTimesAnalytic.SETUP;
        advertWasAttemptedForVideoStartTimesAnalytic = false;
        advertWasStartedForVideoStartTimesAnalytic = false;
        shown5SecondComingNextPreview = false;
        shown30SecondComingNextPreview = false;
        // Cancelled before super.play, so a reply to an earlier check cannot hand a previous item
        // back to the base class once this one is requested.
        cancelAnyPendingVideoRestRequests();
        super.play(mediaToBePlayed, newVideoStartReason, currentVideoEndReason, skipAdvertisingTest);
        // Example: the third counted play with USER_SKIPPED_PLAY_QUEUE_NEXT sends action "Skip
        // forward", label "3" and value 1. A start reason not listed below throws, but only after
        // super.play has already run.
        if (newVideoStartReason != VideoStartReasonEnum.AUTO_REPLAYED_ON_APP_RESUME) {
            //ignore startReasons for resuming from background
            totalVideosPlayed++;
            String action;
            switch (newVideoStartReason) {
                case USER_REQUESTED_PLAY_QUEUE:
                    action = "Tap PQ";
                    break;
                case USER_REQUESTED:
                case USER_REQUESTED_WITH_REMOTE_CONTROL:
                    action = "New";
                    break;
                case AUTO_PLAY_QUEUE:
                case AUTO_PLAY:
                    action = "Automatic";
                    break;
                case USER_SKIPPED_PLAY_QUEUE_NEXT:
                    action = "Skip forward";
                    break;
                case USER_SKIPPED_PLAY_QUEUE_PREV:
                    action = "Skip back";
                    break;
                case PLAY_QUEUE_ITEM_REMOVED:
                    action = "Remove";
                    break;
                default:
                    throw new RuntimeException("Unhandled startReason:" + newVideoStartReason);
            }

            // A non-null screen-name override replaces the name of the fragment currently shown.
            AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(optionalAnalyticScreenNameOverride == null ? playZoneFragment.getActivityHostingThisFragment().getCurrentlyShownFragmentScreenName() : optionalAnalyticScreenNameOverride,
                    AnalyticLogStyle.EVENT,
                    AnalyticEventCategory.Play_reasons_and_order,
                    action,
                    String.valueOf(totalVideosPlayed),
                    1));
        }
    }

    /**
     * After a reset, the next counted play is reported with the label "1".
     */
    public void resetTotalVideosPlayedCounter() {
        totalVideosPlayed = 0;
    }


    /**
     * Set by startAdvertisingBlock; it makes the start-time label "Ad attempt" unless an ad
     * actually started.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean advertWasAttemptedForVideoStartTimesAnalytic;
    /**
     * Set by advertHasStarted; it takes precedence and makes the label "Ad played".
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean advertWasStartedForVideoStartTimesAnalytic;
    /**
     * Time of the last checkpoint. Each segment measures from here and then resets it, so events
     * are consecutive slices, not totals; for example a play at 0 ms, "Can play" at 800 ms and
     * "Start playing" at 2300 ms log 800 and 1500.
     */
    private long timeForVideoStartTimesAnalytic;
    /**
     * SETUP is set in play, BUFFERING once the stream is prepared, and PROCESSED after the first
     * PLAYING state.
     */
    private StateForVideoStartTimesAnalytic stateForVideoStartTimesAnalytic;
    private enum StateForVideoStartTimesAnalytic {
        SETUP,//going to play
        BUFFERING,//stream is being prepared
        PROCESSED//done
    }
    private void trackVideoStartTimeAnalytic(String action) {
        long now = System.currentTimeMillis();
        long timeTakenForThisAction = now - timeForVideoStartTimesAnalytic;

        String label;
        if (advertWasStartedForVideoStartTimesAnalytic) {
            label = "Ad played";
        } else if (advertWasAttemptedForVideoStartTimesAnalytic) {
            label = "Ad attempt";
        } else {
            label = "No advert";
        }
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(playZoneFragment.getActivityHostingThisFragment().getCurrentlyShownFragmentScreenName(),
                AnalyticLogStyle.TIMING,
                AnalyticEventCategory.Video_start_times,
                label,//aka the adActions:Ad played, Ad attempt, No advert
                action,//i.e. Can play, Start playing
                timeTakenForThisAction));

        // The clock is read again rather than reusing now, so the time spent sending this event
        // falls outside both segments.
        timeForVideoStartTimesAnalytic = System.currentTimeMillis();
    }

    @Override
    protected void prepareMediaPlayerWithCurrentlyPlayingStream() {
        // The base preparation runs first; BUFFERING then makes the next PLAYING state log "Start
        // playing".
        super.prepareMediaPlayerWithCurrentlyPlayingStream();
        stateForVideoStartTimesAnalytic = StateForVideoStartTimesAnalytic.BUFFERING;
    }

    @Override
    protected void startAdvertisingBlock() {
        // Set before the base call, so timing events raised while the block starts already carry
        // "Ad attempt".
        advertWasAttemptedForVideoStartTimesAnalytic = true;
        super.startAdvertisingBlock();
    }

    @Override
    public boolean endAdvertisingBlock() {
        // The base result is returned unchanged; closing the fragment is only a side effect when
        // the player is minimised.
        boolean result = super.endAdvertisingBlock();
        if (!result) {
            //nothing else is playing; if the video is minimised close the player,
            //as there is no point leaving it taking up the screen for no reason.
            if (playZoneFragment.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.MINIMAL) {
                playZoneFragment.closeFragment(false);
            }
        }
        return result;
    }
}
