/*
 * Runs the on-screen control overlay for a video player. It inflates the controls layout, wires
 * the buttons, seekbar and swipe gestures to the player and its PlayZoneFragment, and animates the
 * control frames and the corner logo in and out. show() starts the in-animations, starts the
 * progress refresh loop and posts a delayed HIDE message; hide() runs the reverse set of
 * animations. A private Handler runs all timed work: auto-hide, progress refresh, the volume ramp
 * on resume and sliding the next-video preview back out. initControllerLayout must run before
 * show, hide or the state callbacks, because they use the views and animators it creates.
 */
package com.drabevia.android.player;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabevia.android.R;
import com.drabevia.android.Utils;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.listener.BaseSwipeTouchListener;
import com.drabevia.android.menu.PlayerSettingsMenu;
import com.drabevia.android.util.StringUtils;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.domain.video.VideoEndReasonEnum;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

import java.lang.ref.WeakReference;

public class VzPlayerController extends AbstractController<VzPlayer, VzPlayerController, VideoStartReasonEnum, VideoEndReasonEnum, BaseVideo, PlayerStats> {
    private static final String TAG = "VzPlayerController";
    /**
     * Debounce window in ms: after a prev/next click the button stays disabled and has no listener
     * for this long.
     */
    private static final int DELAY_UI_BUTTON = 3000;
    /**
     * Default auto-hide timeout in ms; show() posts a HIDE message this long after the most recent
     * call.
     */
    private static final int CONTROLLER_SHOWN_FOR_MS = 3000;
    /**
     * One handler for every timed UI task. It is created at field initialisation, so it exists
     * before initControllerLayout or any callback posts to it.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);
    private ViewGroup videoOptionsFrame;
    private ViewGroup controlsFrame;
    private RelativeLayout logoFrame;
    private ViewGroup nextVideoPreview;
    private ImageButton nextVideoImage;

    /**
     * Mirrors the last value given to setCurrentlyBuffering; the show animation reads it so the
     * play/pause button does not appear over the spinner.
     */
    private boolean currentlyBuffering;

    private ToggleButton fullScreenButton;
    private ImageButton settingsButton;
    private ImageButton playPauseButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageView vzLogo;
    private PlayerSettingsMenu playerSettingsMenu;
    private ProgressBar bufferingSpinner;
    private SeekBar seekbar;
    private TextView videoCurrentTime;
    private TextView videoTotalTime;
    private TextView videoDescription;

    /**
     * Ramp level for scaleUpVolume, raised by 0.3 per step and reset to 0 once it reaches 1.
     */
    private float currentVolumePercentage;
    /**
     * True while the user holds the seekbar thumb; the progress loop stops reposting itself while
     * it is set.
     */
    private boolean dragging;
    private AnimatorSet animatorSetSequenceIn;
    private AnimatorSet animatorSetSequenceOut;
    private AnimatorSet animatorLogoCornerIn;
    private AnimatorSet animatorLogoCornerOut;

    private Animator nextVideoPreviewSliderIn;
    private Animator nextVideoPreviewSliderOut;

    private Animation vzLogoRotationAnimation;



    /**
     * While true, setProgress only reads the position and leaves the seekbar and time labels
     * untouched.
     */
    private boolean suspendRefresh;

    public VzPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VzPlayerController(Context context) {
        super(context);
    }

    public VzPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Tapping the next-video thumbnail skips to the next queue item with the same reason the next
     * button uses.
     */
    private final View.OnClickListener nextVideoPreviewClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            player.getPlayZoneFragment().playNextInQueue(VideoStartReasonEnum.USER_SKIPPED_PLAY_QUEUE_NEXT, null);
        }
    };

    private final View.OnClickListener fullScreenButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            player.getPlayZoneFragment().userPressFullScreenButton();
            // Restarts the 3 s auto-hide timer so the controls stay up after the mode switch.
            show(CONTROLLER_SHOWN_FOR_MS);
        }
    };


    private final View.OnClickListener settingsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            show(30 * 1000); //show for 30 secs while the settings menu is open.

            BaseVideo video = player.getMediaCurrentlyPlaying();
            // The menu is anchored to the clicked button; when nothing is playing, a null overview
            // is passed. Its dismiss listener hides the controls straight away rather than waiting
            // out the 30 s timeout.
            playerSettingsMenu = new PlayerSettingsMenu(player.getPlayZoneFragment().getActivityHostingThisFragment(), v, player, video == null ? null : video.getVideoOverview(),
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            hide(false);
                        }
                    });
            playerSettingsMenu.show();
        }
    };

    private final View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //We will only apply the click listener if the button is enabled. This means that we can
            //enable/disable the prev/next
            if (nextButton.isEnabled()) {
                // The fragment picks what plays next; this handler only reports that the user
                // skipped forward.
                player.getPlayZoneFragment().playNextInQueue(VideoStartReasonEnum.USER_SKIPPED_PLAY_QUEUE_NEXT, null);
                //We need to stop them mad clicking this button like crazy.
                nextButton.setEnabled(false);
                nextButton.setOnClickListener(null); //required.
                // After DELAY_UI_BUTTON (3000 ms) the runnable, run on the UI thread by
                // View.postDelayed, restores both the enabled flag and the listener, so a second
                // skip is possible only 3 s after the first.
                nextButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setEnabled(true);
                        nextButton.setOnClickListener(nextButtonClickListener);
                    }
                }, DELAY_UI_BUTTON);
                // Keeps the controls visible for another 3 s so the new item's state can be seen.
                show(CONTROLLER_SHOWN_FOR_MS);
            }
        }
    };

    private final View.OnClickListener previousButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //We will only apply the click listener if the button is enabled. This means that we can
            //enable/disable the prev/next
            if (previousButton.isEnabled()) {
                // Mirrors the next button, using USER_SKIPPED_PLAY_QUEUE_PREV and the same 3 s
                // debounce.
                player.getPlayZoneFragment().playPreviousInQueue(VideoStartReasonEnum.USER_SKIPPED_PLAY_QUEUE_PREV, null);
                //We need to stop them mad clicking this button like crazy.
                previousButton.setEnabled(false);
                previousButton.setOnClickListener(null); //required.
                previousButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previousButton.setEnabled(true);
                        previousButton.setOnClickListener(previousButtonClickListener);
                    }
                }, DELAY_UI_BUTTON);
                show(CONTROLLER_SHOWN_FOR_MS);
            }
        }
    };

    private final View.OnClickListener playPauseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showing) { //clicks on hidden UI elements only bring the controls up.
                // An idle player here means the stream has finished, so play asks the fragment for
                // the previous queue item with USER_REQUESTED instead of resuming.
                if (player.getCurrentPlayerState().isInIdleState()) {
                    //since the stream has reached the end
                    Log.d(TAG, "Since player state is currently:" + player.getCurrentPlayerState() + " we are playing the previous in the play queue");
                    player.getPlayZoneFragment().playPreviousInQueue(VideoStartReasonEnum.USER_REQUESTED, null);
                } else {
                    doPauseResume();
                }
            }
            // Runs whether or not the controls were showing, so a first tap on hidden controls
            // only reveals them and resets the timer.
            show(CONTROLLER_SHOWN_FOR_MS);
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekbarOnChangeClickListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar bar) {
            show(3600000); // 1 Hour
            // Set before the first onProgressChanged, so the refresh loop cannot overwrite the
            // thumb position while the user drags.
            dragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            messageHandler.removeMessages(MessageHandler.HandlerMessages.UPDATE_PROGRESS_BAR.id);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                long duration = player.getDuration();
                // The seekbar's range is 0..1000, set in initControllerLayout, so progress is per
                // mille of the duration. For example, progress 250 of a 180000 ms video gives
                // 45000 ms. The product is taken in long before dividing.
                long newPosition = (duration * progress) / 1000L;
                // Seeks on every drag step. The current-time label is set here because the
                // progress loop is paused while dragging.
                player.seekTo((int) newPosition, false);
                if (videoCurrentTime != null) {
                    videoCurrentTime.setText(StringUtils.stringForTime((int) newPosition));
                }
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            // Refreshes the bar and labels from the player's real position once the drag ends,
            // since the label last showed the requested position.
            setProgress();
            // start() is attempted only in a playback state, so releasing the thumb on an idle or
            // unprepared player does not start it.
            if (player.isInPlaybackState()) {
                player.start();
            }
            show(CONTROLLER_SHOWN_FOR_MS);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            messageHandler.sendEmptyMessage(MessageHandler.HandlerMessages.UPDATE_PROGRESS_BAR.id);
        }
    };


    private void doPauseResume() {
        // Pauses if playing. Otherwise it starts the volume ramp before start(), so playback
        // resumes quietly; from a ramp level of 0 the first step sets volume 0.3.
        if (player.isInPlayingState()) {
            player.pause();
        } else {
            scaleUpVolume();
            player.start();
        }
        // Resets the auto-hide timer to the default 3 s.
        show();
    }

    @Override
    protected void initControllerLayout() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it is attached to this view with MATCH_PARENT params at the end
        // of this method.
        View videoControlsView = inflate.inflate(R.layout.video_controls, null, false);

        videoCurrentTime = (TextView) videoControlsView.findViewById(R.id.videoCurrentTime);
        videoTotalTime = (TextView) videoControlsView.findViewById(R.id.videoTotalTime);
        fullScreenButton = (ToggleButton) videoControlsView.findViewById(R.id.fullScreenButton);
        settingsButton = (ImageButton) videoControlsView.findViewById(R.id.settingsButton);
        nextButton = (ImageButton) videoControlsView.findViewById(R.id.nextButton);
        previousButton = (ImageButton) videoControlsView.findViewById(R.id.previousButton);
        playPauseButton = (ImageButton) videoControlsView.findViewById(R.id.playPauseButton);
        bufferingSpinner = (ProgressBar) videoControlsView.findViewById(R.id.progress_buffering);

        seekbar = (SeekBar) videoControlsView.findViewById(R.id.seekbar);
        // 1000 steps give per-mille resolution; setProgress and onProgressChanged both depend on
        // this scale.
        seekbar.setMax(1000);

        controlsFrame = (ViewGroup) videoControlsView.findViewById(R.id.controlsFrame);
        logoFrame = (RelativeLayout) videoControlsView.findViewById(com.drabevia.android.player.R.id.logo_frame);
        videoOptionsFrame = (ViewGroup) videoControlsView.findViewById(R.id.videoOptionsFrame);

        nextVideoImage = (ImageButton) videoControlsView.findViewById(R.id.nextVideoImage);
        nextVideoPreview = (ViewGroup) videoControlsView.findViewById(R.id.nextVideoPreview);
        ImageView logoText = (ImageView) videoControlsView.findViewById(R.id.iv_logo_text);
        videoDescription = (TextView) videoControlsView.findViewById(R.id.tv_video_description);
        vzLogo = (ImageView) videoControlsView.findViewById(R.id.vzLogo);

        //Allow user to either click on the video to show/hide or swipe up/down to switch to fullscreen.
        View mainFrame = videoControlsView.findViewById(R.id.mainFrame);
        // A tap toggles the controls. An upward or downward swipe enters full screen, but only
        // from NORMAL mode. Horizontal swipes are ignored.
        mainFrame.setOnTouchListener(new BaseSwipeTouchListener(context) {
            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeTop() {
                PlayZoneFragment playZoneFragment = player.getPlayZoneFragment();
                if (playZoneFragment != null && playZoneFragment.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.NORMAL) {
                    playZoneFragment.userPressFullScreenButton();
                }
            }

            @Override
            public void onSwipeBottom() {
                PlayZoneFragment playZoneFragment = player.getPlayZoneFragment();
                if (playZoneFragment != null && playZoneFragment.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.NORMAL) {
                    playZoneFragment.userPressFullScreenButton();
                }
            }

            @Override
            public void onClick() {
                if (showing) {
                    hide(false);
                } else {
                    show();
                }
            }
        });

        playPauseButton.setOnClickListener(playPauseButtonClickListener);
        fullScreenButton.setOnClickListener(fullScreenButtonClickListener);
        settingsButton.setOnClickListener(settingsButtonClickListener);
        nextButton.setOnClickListener(nextButtonClickListener);
        previousButton.setOnClickListener(previousButtonClickListener);
        seekbar.setOnSeekBarChangeListener(seekbarOnChangeClickListener);
        nextVideoImage.setOnClickListener(nextVideoPreviewClickHandler);

        //Explicitly set empty click listener on the controls frame so that it does not propagate the click event to the videoview to start.
        //noinspection AnonymousHasLambdaAlternative
        controlsFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The spinner starts hidden; setCurrentlyBuffering switches it on and off.
        bufferingSpinner.setVisibility(View.GONE);

        //Position the title in a desired location so we can have it slide onto the screen
        logoText.setTranslationX(-550);
        videoDescription.setTranslationY(-70);

        Animator vzLogoIn = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_fade_in);
        vzLogoIn.setTarget(vzLogo);

        Animator labelFadeIn = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_icon_in);
        labelFadeIn.setTarget(logoText);

        Animator videoDescInFlip = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_desc_in);
        videoDescInFlip.setTarget(videoDescription);

        Animator vzLogofadeOut = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_fade_out);
        vzLogofadeOut.setTarget(vzLogo);

        Animator labelFadeOut = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_icon_out);
        labelFadeOut.setTarget(logoText);

        Animator videoDescOutFlip = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_desc_out);
        videoDescOutFlip.setTarget(videoDescription);

        animatorLogoCornerIn = new AnimatorSet();
        // The corner logo comes in one piece at a time: label, then description, then logo. The
        // out set runs description, label, then logo.
        animatorLogoCornerIn.playSequentially(labelFadeIn, videoDescInFlip, vzLogoIn);

        animatorLogoCornerOut = new AnimatorSet();
        animatorLogoCornerOut.playSequentially(videoDescOutFlip, labelFadeOut, vzLogofadeOut);

        //Determine the state of some views so that we can animate from the current state to the desired state
        hideAllControlAndOptionsButtons();
        //No logo rotation on API 21 and 22.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                break;
            default:
                //0->360
                vzLogoRotationAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // A one-shot 450 ms linear spin about the view's centre. On API 21 and 22 the
                // field stays null, so rotateVzLogo does nothing.
                vzLogoRotationAnimation.setInterpolator(new LinearInterpolator());
                vzLogoRotationAnimation.setRepeatCount(0);
                vzLogoRotationAnimation.setDuration(450);
                break;
        }

        Animator animatorSlideInRight = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_in_right);
        animatorSlideInRight.setTarget(videoOptionsFrame);

        Animator animSlideUpBottomIn = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_in_bottom);
        animSlideUpBottomIn.setTarget(controlsFrame);

        Animator fadeInAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_in);
        fadeInAnim.setTarget(playPauseButton);

        Animator fadeNextButtonAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_in);
        fadeNextButtonAnim.setTarget(nextButton);

        Animator fadeInPrevButtonAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_in);
        fadeInPrevButtonAnim.setTarget(previousButton);

        animatorSetSequenceIn = new AnimatorSet();
        // All five show animators run together: options slide in from the right, controls slide up
        // from the bottom, and the three buttons fade in.
        animatorSetSequenceIn.playTogether(animatorSlideInRight, animSlideUpBottomIn, fadeInAnim, fadeNextButtonAnim, fadeInPrevButtonAnim);
        animatorSetSequenceIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The frames are set visible when the animation starts, because
                // hideAllControlAndOptionsButtons leaves them GONE and a GONE view would not
                // display the animation.
                videoOptionsFrame.setVisibility(View.VISIBLE);
                controlsFrame.setVisibility(View.VISIBLE);
                // Play/pause stays hidden while buffering or PREPARING so it does not overlap the
                // spinner. Prev/next visibility is set separately by
                // adjustPrevNextButtonsBasedOnQueue.
                if (!currentlyBuffering && player.getCurrentPlayerState() != PlayerState.PREPARING) {
                    playPauseButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        Animator animatorSlideOutRight = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_out_right);
        animatorSlideOutRight.setTarget(videoOptionsFrame);

        Animator animSlideUpBottomOut = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_out_bottom);
        animSlideUpBottomOut.setTarget(controlsFrame);

        Animator fadeOutAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_out);
        fadeOutAnim.setTarget(playPauseButton);

        Animator fadeOutNextButtonAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_out);
        fadeOutNextButtonAnim.setTarget(nextButton);

        Animator fadeOutPrevButtonAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_out);
        fadeOutPrevButtonAnim.setTarget(previousButton);

        animatorSetSequenceOut = new AnimatorSet();
        animatorSetSequenceOut.playTogether(animatorSlideOutRight, animSlideUpBottomOut, fadeOutAnim, fadeOutNextButtonAnim, fadeOutPrevButtonAnim);
        animatorSetSequenceOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the hide animation ends, everything is set GONE so hidden controls no
                // longer take touches.
                hideAllControlAndOptionsButtons();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel happens when show() interrupts the hide. The views are still set GONE
                // here, and the in-animation's start listener makes them visible again.
                hideAllControlAndOptionsButtons();
            }
        });

        //Set the target for each animator
        nextVideoPreviewSliderIn = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_in_right);
        // The preview slides in from the right like the options frame, and it becomes visible as
        // the animation starts.
        nextVideoPreviewSliderIn.setTarget(nextVideoPreview);
        nextVideoPreviewSliderIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                nextVideoPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the preview is fully in, its slide-out is scheduled 5000 ms later. The IDLE
                // state or MINIMAL mode can remove that message first.
                messageHandler.sendEmptyMessageDelayed(MessageHandler.HandlerMessages.MESSAGE_SLIDE_OUT_COMING_NEXT.id, 5000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // If the slide-in is cancelled, the preview is hidden at once instead of being
                // left partly on screen.
                nextVideoPreview.setVisibility(View.GONE);
            }
        });

        nextVideoPreviewSliderOut = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_out_right);
        nextVideoPreviewSliderOut.setTarget(nextVideoPreview);
        nextVideoPreviewSliderOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide-out, or if it is cancelled, the preview is set GONE so it takes
                // no taps.
                nextVideoPreview.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                nextVideoPreview.setVisibility(View.GONE);
            }
        });

        addView(videoControlsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        //ready to go
        hide(true);
    }


    @Override
    public void playerStateChanged(PlayerState newPlayerState, PlayerState oldPlayerState) {
        // Only IDLE is handled: the pending slide-out is dropped and the preview hidden, so it
        // does not stay up after playback stops.
        if (newPlayerState == PlayerState.IDLE) {
            messageHandler.removeMessages(MessageHandler.HandlerMessages.MESSAGE_SLIDE_OUT_COMING_NEXT.id);

            if(nextVideoPreview != null) {//null until the layout has been initialised
                nextVideoPreview.setVisibility(View.GONE);
            }
        }
    }

    private void hideAllControlAndOptionsButtons() {
        videoOptionsFrame.setVisibility(View.GONE);
        controlsFrame.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
    }

    @Override
    public void hide(boolean skipAnim) {
        //Always try to dismiss it.
        if (playerSettingsMenu != null) {
            playerSettingsMenu.dismiss();
            playerSettingsMenu = null;

        }
        // Only a visible overlay is animated: the logo spins, in-animators are cancelled, and
        // out-animators start unless they are already running.
        if (showing) {
            try {
                rotateVzLogo();
                if (animatorSetSequenceIn.isRunning()) {
                    animatorSetSequenceIn.cancel();
                }

                if (!animatorSetSequenceOut.isRunning()) {
                    animatorSetSequenceOut.start();
                }
                if (animatorLogoCornerIn.isRunning()) {
                    animatorLogoCornerIn.cancel();
                }

                if (!animatorLogoCornerOut.isRunning()) {
                    animatorLogoCornerOut.start();
                }
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "already removed");
            }

            // skipAnim hides the buttons at once. The out-animators were still started, and their
            // end listener hides them again.
            if(skipAnim) {
                hideAllControlAndOptionsButtons();
            }
        }
        // Cleared even when the controls were not showing, so a redundant hide is harmless.
        showing = false;
    }

    private void rotateVzLogo() {
        // Starts the spin only when no animation is attached or the last one has ended, so quick
        // show/hide pairs don't restart it mid-turn.
        if (vzLogoRotationAnimation != null && (vzLogo.getAnimation() == null || vzLogo.getAnimation().hasEnded())) {
            vzLogo.startAnimation(vzLogoRotationAnimation);
        }
    }

    @Override
    public void show(int timeout) {
        // In MINIMAL mode show does nothing at all; showing, the timers and the views stay as they
        // are.
        if (player.getPlayZoneFragment().getCurrentDisplayMode() != PlayZoneFragment.DisplayMode.MINIMAL) {
            setProgress();
            // Dropping the pending HIDE first means each call replaces the deadline. For example,
            // show(3000) followed by show(30000) hides 30 s after the second call.
            messageHandler.removeMessages(MessageHandler.HandlerMessages.HIDE.id);

            if (!showing) {
                showing = true;
                // The refresh loop is started only on a hidden-to-shown change, so a repeated
                // show() does not queue a second loop.
                messageHandler.sendEmptyMessage(MessageHandler.HandlerMessages.UPDATE_PROGRESS_BAR.id);

                rotateVzLogo();
                if (animatorSetSequenceOut.isRunning()) {
                    animatorSetSequenceOut.cancel();
                }
                if (!animatorSetSequenceIn.isRunning()) {
                    animatorSetSequenceIn.start();
                }

                //VZ Logo slide in the top LEFT
                if (animatorLogoCornerOut.isRunning()) {
                    animatorLogoCornerOut.cancel();
                }

                if (!animatorLogoCornerIn.isRunning()) {
                    animatorLogoCornerIn.start();
                }
            }

            // Prev/next visibility is recomputed on every show, because the queue may have changed
            // since the last one.
            adjustPrevNextButtonsBasedOnQueue();
            // A timeout of 0 or less posts no HIDE, so the controls stay until hide() is called.
            if (timeout > 0) {
                messageHandler.sendEmptyMessageDelayed(MessageHandler.HandlerMessages.HIDE.id, timeout);
            }
            showing = true;
        }
    }

    @Override
    public void show() {
        show(CONTROLLER_SHOWN_FOR_MS);
    }

    @Override
    public void readyToPlayStream(BaseVideo video) {
        // Re-enables the controls for the new stream and shows its identifier. An open settings
        // menu is closed because it was built for the previous video.
        playPauseButton.setEnabled(true);
        fullScreenButton.setEnabled(true);
        videoDescription.setText(video.getIdentifier());

        nextButton.setEnabled(true);
        previousButton.setEnabled(true);
        settingsButton.setEnabled(true);
        if (playerSettingsMenu != null) {
            playerSettingsMenu.dismiss();
            playerSettingsMenu = null;

        }
    }

    @Override
    public void streamHasEnded() {
        // The description is cleared so the ended video's identifier is not shown with the next
        // one.
        videoDescription.setText("");
    }

    void modeChanged(PlayZoneFragment.DisplayMode displayMode) {
        Log.d(TAG, "Display mode has changed to:" + displayMode);
        // FULLSCREEN and NORMAL only show the logo frame and set the toggle. MINIMAL hides
        // everything instantly and clears all pending handler work. Any other mode throws.
        switch (displayMode) {
            case FULLSCREEN:
                logoFrame.setVisibility(View.VISIBLE);
                fullScreenButton.setChecked(true);
                break;
            case MINIMAL:
                logoFrame.setVisibility(View.GONE);
                fullScreenButton.setChecked(false);
                if(!nextVideoPreviewSliderOut.isRunning()) {
                    nextVideoPreviewSliderOut.cancel();
                }
                hide(true);

                // A null token removes every message and runnable on this handler: auto-hide,
                // progress loop, volume ramp and preview slide-out. Runnables posted on the
                // prev/next buttons are not on this handler.
                messageHandler.removeCallbacksAndMessages(null);
                nextVideoPreview.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
                break;
            case NORMAL:
                logoFrame.setVisibility(View.VISIBLE);
                fullScreenButton.setChecked(false);
                break;
            default:
                throw new RuntimeException("Unhandled display mode:" + displayMode);
        }
    }

    private void scaleUpVolume() {
        // Starting from 0, successive calls set volume 0.3, 0.6 and 0.9, 100 ms apart. The fourth
        // call reaches 1.2, resets the level to 0 and posts nothing more.
        currentVolumePercentage += 0.3f;
        if (currentVolumePercentage >= 1.0f) {
            currentVolumePercentage = 0.0f;
        } else {
            player.setVolume(currentVolumePercentage, currentVolumePercentage);

            //post another
            messageHandler.sendEmptyMessageDelayed(MessageHandler.HandlerMessages.SCALE_UP_VOLUME.id, 100);
        }
    }

    /**
     * Pushes the player's position, duration and buffer level into the seekbar and labels. It
     * returns the position so the progress loop can align its next tick.
     */
    private int setProgress() {
        int position = player.getCurrentPosition();
        if (suspendRefresh) {
            return position;
        }

        int duration = player.getDuration();
        // A duration of 0 or less leaves the bar where it was, but the labels are still written.
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            // For example, position 45000 and duration 180000 give 1000 × 45000 / 180000 = 250.
            seekbar.setProgress((int) pos);
        }
        int percent = player.getBufferPercentage();
        // The buffer percentage (0..100) is scaled to the 0..1000 range, so 60 becomes 600.
        seekbar.setSecondaryProgress(percent * 10);

        videoTotalTime.setText(StringUtils.stringForTime(duration));
        videoCurrentTime.setText(StringUtils.stringForTime(position));

        return position;
    }

    /**
     * The stored flag is also read by the show animation, so it must be set before the controls
     * appear.
     */
    final void setCurrentlyBuffering(boolean currentlyBuffering) {
        this.currentlyBuffering = currentlyBuffering;
        if (currentlyBuffering) {
            bufferingSpinner.setVisibility(View.VISIBLE);
            // While buffering, the spinner replaces the play/pause button.
            playPauseButton.setVisibility(View.GONE);
        } else {
            bufferingSpinner.setVisibility(View.GONE);
            if (player.getPlayZoneFragment().getCurrentDisplayMode() != PlayZoneFragment.DisplayMode.MINIMAL) {
                //IF the user has switched to the video view when its minimal then we should not update any of this
                //or bring up the options otherwise it appears on the webview!
                playPauseButton.setVisibility(View.VISIBLE);
                // The icon is refreshed on leaving buffering, because the playing state may have
                // changed meanwhile.
                updatePauseResumeImage();
            }
        }
    }

    void updatePauseResumeImage() {
        // The pause icon is shown while playing and the play icon otherwise. In the non-playing
        // case the spinner is also hidden, so a paused player never shows both.
        if (player.isInPlayingState()) {
            playPauseButton.setImageResource(R.drawable.button_video_pause_big);
        } else {
            playPauseButton.setImageResource(R.drawable.button_video_play_big);
            bufferingSpinner.setVisibility(View.GONE);
        }
    }

    void showComingNextPanel(final PlayQueue.Request videoRequest) {
        // Ignored while a slide-in is already running. The work is posted to the main looper so
        // callers on any thread can use it. The thumbnail is loaded asynchronously, and the slide
        // starts right away.
        if (!nextVideoPreviewSliderIn.isRunning()) {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            final String imageUrl = Utils.getImageURLForAsset(CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_SMALL, videoRequest.getVideoOverview().getId());
                            ImageLoader.getInstance().displayImage(imageUrl, nextVideoImage, VzImageLoadingListener.INSTANCE);
                            nextVideoPreviewSliderIn.start();
                        }
                    });
        }
    }

    public void adjustPrevNextButtonsBasedOnQueue() {
        // Does nothing while hidden. Previous appears only when the queue has a previous item;
        // next appears when autoplay is available or the queue has a next item.
        if (showing) {
            previousButton.setVisibility(PlayQueue.INSTANCE.peekPreviousVideo() != null ? View.VISIBLE : View.GONE);
            nextButton.setVisibility(player.getPlayZoneFragment().isAutoplayAvailable() || PlayQueue.INSTANCE.peekNextVideo() != null ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The static handler holds the controller only through a WeakReference, so queued messages do
     * not keep it alive; any message that arrives after it has been collected is dropped. The
     * no-argument Handler constructor binds it to the looper of the thread that creates the
     * controller.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VzPlayerController> mediaControllerReference;

        /**
         * Each constant's id is the Message.what value. getById searches linearly and returns null
         * for unknown ids, which handleMessage logs.
         */
        private enum HandlerMessages {
            HIDE(1),
            SCALE_UP_VOLUME(2),
            UPDATE_PROGRESS_BAR(3),
            MESSAGE_SLIDE_OUT_COMING_NEXT(4);

            HandlerMessages(int id) {
                this.id = id;
            }

            public final int id;

            public static HandlerMessages getById(int id) {
                for (HandlerMessages handlerMessage : HandlerMessages.values()) {
                    if (handlerMessage.id == id) {
                        return handlerMessage;
                    }
                }
                return null;
            }
        }

        MessageHandler(VzPlayerController view) {
            mediaControllerReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VzPlayerController mediaController = mediaControllerReference.get();
            if (mediaController != null) {
                HandlerMessages handlerMessage = HandlerMessages.getById(msg.what);
                if (handlerMessage == null) {
                    mediaController.player.logErrorInFramework("Unhandled message - NULL. what:" + msg.what, null);
                } else {
                    switch (handlerMessage) {
                        case HIDE:
                            mediaController.hide(false);
                            break;
                        case SCALE_UP_VOLUME:
                            mediaController.scaleUpVolume();
                            break;
                        case UPDATE_PROGRESS_BAR:
                            int progressPosition = mediaController.setProgress();
                            // The loop reposts only while not dragging, showing and in a playback
                            // state; otherwise it stops until show() or the end of a drag restarts
                            // it. The delay aligns to the next whole second: at position 45300 it
                            // waits 1000 − 300 = 700 ms.
                            if (!mediaController.dragging && mediaController.showing && mediaController.player.isInPlaybackState()) {
                                sendEmptyMessageDelayed(MessageHandler.HandlerMessages.UPDATE_PROGRESS_BAR.id, 1000 - (progressPosition % 1000));
                            }
                            break;
                        case MESSAGE_SLIDE_OUT_COMING_NEXT:
                            // Runs 5 s after the slide-in ended; the slide-out's end listener then
                            // sets the preview GONE.
                            mediaController.nextVideoPreviewSliderOut.start();
                            break;
                        default:
                            mediaController.player.logErrorInFramework("Unhandled message, what:" + msg.what, null);
                            break;
                    }
                }
            }
        }
    }

}
