/*
 * Provides the on-screen controls for a video player. It inflates a layout into itself and wires
 * its buttons and seek bar to the player or to a ControllerListener. It slides the option and
 * control frames and a logo corner in and out with animator sets. show(timeout) starts the
 * in-animations, starts a SHOW_PROGRESS loop on a weakly-referencing handler and schedules a HIDE
 * message, and hide runs the out-animations. The handler repeats progress updates about once a
 * second while the controls are showing, not being dragged, and the player is in a playback state.
 * A lazily built popup lists stream qualities, hides those the current media lacks, and applies
 * the chosen one; initControllerLayout must run before the rest, since it assigns every view and
 * animator field.
 */
package com.drabevia.android.player.vzplayer;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drabevia.android.player.AbstractController;
import com.drabevia.android.player.BasicPlayerStats;
import com.drabevia.android.player.PlayerState;
import com.drabevia.android.player.R;
import com.drabevia.android.player.StartReason;
import com.drabevia.android.player.StreamQuality;
import com.drabevia.android.player.media.IMedia;
import com.drabevia.android.player.media.DrabeViaMedia;

import java.lang.ref.WeakReference;

public final class VzPlayerController extends AbstractController<VzPlayer, VzPlayerController,
        VzStartReason, VzCompletionReason, DrabeViaMedia, BasicPlayerStats<VzStartReason, VzCompletionReason>> {
    public static final String TAG = "VzPlayerController";
    /**
     * Auto-hide delay in milliseconds that most interactions pass to show(int), so the controls
     * disappear three seconds after the last touch.
     */
    private static final int DEFAULT_SHOW_CONTROLLER_MS = 3000;
    /**
     * Milliseconds the next and previous buttons stay disabled after a press, so rapid taps
     * produce a single playNext or playPrevious call.
     */
    private static final int DELAY_UI_BUTTON = 3000;
    /**
     * Created during field initialisation, so this Handler binds to the looper of the thread
     * constructing the view; every HIDE, SHOW_PROGRESS and SCALE_UP_VOLUME message runs there.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Asks the listener to switch mode, then re-reads isFullScreen into the toggle so its checked
     * state follows the listener rather than the click. The button is only made visible when a
     * listener is set, in adjustFullscreenButton.
     */
    private final View.OnClickListener fullScreenButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            controllerListener.toggleFullScreen();
            adjustFullscreenButton();
            show(DEFAULT_SHOW_CONTROLLER_MS);
        }
    };
    private final View.OnClickListener settingsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is built on the first click and reused afterwards; it needs
            // settingsButton, so it cannot be created before the layout is inflated.
            if (null == playerQualityPopupView) {
                playerQualityPopupView = new PlayerQualityPopupView();
            }
            playerQualityPopupView.showPopup(player.getMediaCurrentlyPlaying());
        }
    };
    /**
     * Sends one playNext request, then disables the button and detaches this listener for
     * DELAY_UI_BUTTON ms before restoring both. Any tap in that window is ignored.
     */
    private final View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nextButton.isEnabled()) {
                if (controllerListener == null) {
                    Log.e(TAG, "The next button of the controller is shown but no interface was found in the " +
                            "player - VzControllerListener.  This event has been skipped");
                } else {
                    controllerListener.playNext(VzStartReason.NEXT_BUTTON_PRESSED);
                }

                // Both disabling and removing the listener are undone together by the delayed
                // runnable below; restoring only one would leave the button dead or clickable
                // early.
                nextButton.setEnabled(false);
                nextButton.setOnClickListener(null);
                nextButton.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        nextButton.setEnabled(true);
                        nextButton.setOnClickListener(nextButtonClickListener);
                    }
                }, DELAY_UI_BUTTON);
                show(DEFAULT_SHOW_CONTROLLER_MS);
            }
        }
    };
    private final View.OnClickListener previousButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (previousButton.isEnabled()) {
                if (controllerListener == null) {
                    Log.e(TAG, "The next button of the controller is shown but no interface was found in the " +
                            "player - VzControllerListener.  This event has been skipped");
                } else {
                    controllerListener.playPrevious(VzStartReason.PREVIOUS_BUTTON_PRESSED);
                }
                previousButton.setEnabled(false);
                previousButton.setOnClickListener(null);
                // Same debounce as the next button: the runnable re-enables the button and
                // re-attaches this listener after DELAY_UI_BUTTON ms.
                previousButton.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        previousButton.setEnabled(true);
                        previousButton.setOnClickListener(previousButtonClickListener);
                    }
                }, DELAY_UI_BUTTON);
                show(DEFAULT_SHOW_CONTROLLER_MS);
            }
        }
    };
    /**
     * Chooses pause or start from the player's current playing flag; the icon itself is swapped
     * later in playerStateChanged when the player reports PLAYING or PAUSED.
     */
    private final View.OnClickListener playPauseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "playPauseButtonClickListener is swapping play/pause state");

            if (player.isCurrentlyPlaying()) {
                player.pause();
            } else {
                player.start();
            }

            show(DEFAULT_SHOW_CONTROLLER_MS);
        }
    };
    /**
     * The seek bar's range is fixed at 0..1000 in initControllerLayout, so progress is a per-mille
     * fraction of the duration. Every user move seeks immediately, not only on release.
     */
    private final SeekBar.OnSeekBarChangeListener seekbarOnChangeClickListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            long duration = player.getDuration();
            // Scales per-mille progress to milliseconds, e.g. duration 200000 and progress 250
            // gives (200000 * 250) / 1000 = 50000 ms; the multiplication is done in long before
            // dividing.
            long newposition = (duration * progress) / 1000L;
            player.seekTo((int) newposition, true);
            if (currentTime != null)
                currentTime.setText(stringForTime((int) newposition));
        }

        // Muting, keeping the controls up with no timeout (show(0) schedules no HIDE), setting
        // dragging and clearing queued progress ticks together stop the loop from moving the thumb
        // under the finger.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // mute the player while seeking
            player.setVolume(0.0f, 0.0f);

            // keep the controller visible
            show(0);
            dragging = true;

            // remove periodic UI updates
            messageHandler.removeMessages(HandlerMessages.SHOW_PROGRESS.id);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing dragging first lets SHOW_PROGRESS reschedule itself again; setProgress then
            // snaps the bar and labels to the position the player actually reached.
            dragging = false;

            setProgress();

            // turn volume back up
            player.setVolume(1.0f, 1.0f);

            Log.d(TAG, "Seeking completed, do what now.....:" + player.getTargetPlayerState());
            // Playback is resumed only if the player is in a playback state; seeking does not
            // start a stream that is idle or still preparing.
            if (player.isInPlaybackState()) {
                player.start();
            }

            show(DEFAULT_SHOW_CONTROLLER_MS);

            // keep updating the seekbar etc
            messageHandler.sendEmptyMessage(HandlerMessages.SHOW_PROGRESS.id);
        }
    };
    private ProgressBar bufferingIcon;
    private ViewGroup optionsFrame;
    private ViewGroup controlsFrame;
    private ImageButton playPauseButton;
    private ToggleButton fullScreenButton;
    private ImageButton settingsButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private SeekBar seekbar;
    private TextView totalTime;
    private TextView description;
    private TextView currentTime;
    private ControllerListener controllerListener;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, the SHOW_PROGRESS loop
     * stops rescheduling.
     */
    private boolean dragging;
    /**
     * Volume level stepped by scaleUpVolume; it starts at 0 and is reset to 0 when a step reaches
     * 1.0.
     */
    private float currentVolumePercentage;
    private PlayerQualityPopupView playerQualityPopupView;
    /**
     * Slides the option and control frames in and fades the play/pause button in, all at once; its
     * counterpart below reverses this.
     */
    private AnimatorSet animatorSetSequenceIn;
    private AnimatorSet animatorSetSequenceOut;
    /**
     * Plays the logo icon, logo text and description one after another; the out set plays them in
     * the reverse order.
     */
    private AnimatorSet animatorLogoCornerIn;
    private AnimatorSet animatorLogoCornerOut;

    public VzPlayerController(Context context) {
        super(context);
    }

    public VzPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VzPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initControllerLayout() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the player as parent only to resolve layout parameters; attachToRoot is
        // false because the view is added to this controller further down.
        View playerControllerView = inflate.inflate(R.layout.vz_player_controller, this.player, false);
        this.currentTime = (TextView) playerControllerView.findViewById(R.id.currentTime);
        this.totalTime = (TextView) playerControllerView.findViewById(R.id.totalTime);
        this.description = (TextView) playerControllerView.findViewById(R.id.description);
        this.fullScreenButton = (ToggleButton) playerControllerView.findViewById(R.id.fullScreenButton);
        this.settingsButton = (ImageButton) playerControllerView.findViewById(R.id.settingsButton);
        this.nextButton = (ImageButton) playerControllerView.findViewById(R.id.nextButton);
        this.previousButton = (ImageButton) playerControllerView.findViewById(R.id.previousButton);
        this.playPauseButton = (ImageButton) playerControllerView.findViewById(R.id.playPauseButton);
        this.bufferingIcon = (ProgressBar) playerControllerView.findViewById(R.id.stream_buffering);
        this.seekbar = (SeekBar) playerControllerView.findViewById(R.id.seekbar);
        // Gives the seek bar a per-mille resolution; the seek listener and setProgress both rely
        // on this 0..1000 range.
        this.seekbar.setMax(1000);
        controlsFrame = (ViewGroup) playerControllerView.findViewById(R.id.controlsFrame);
        optionsFrame = (ViewGroup) playerControllerView.findViewById(R.id.optionsFrame);
        final ImageView logoIcon = (ImageView) playerControllerView.findViewById(R.id.iv_logo_icon);
        final ImageView logoText = (ImageView) playerControllerView.findViewById(R.id.iv_logo_text);
        final View mainFrame = playerControllerView.findViewById(R.id.mainFrame);
        // Tapping anywhere on the video toggles the controls: hide with animation when showing,
        // otherwise show with the default timeout.
        mainFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing) {
                    hide(false);
                } else {
                    show(DEFAULT_SHOW_CONTROLLER_MS);
                }
            }
        });

        playPauseButton.setOnClickListener(this.playPauseButtonClickListener);
        fullScreenButton.setOnClickListener(this.fullScreenButtonClickListener);
        settingsButton.setOnClickListener(this.settingsButtonClickListener);
        nextButton.setOnClickListener(this.nextButtonClickListener);
        previousButton.setOnClickListener(this.previousButtonClickListener);
        seekbar.setOnSeekBarChangeListener(this.seekbarOnChangeClickListener);

        controlsFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallows clicks so they don't reach the main frame
            }
        });

        // GONE only until the first show or streamHasEnded; updateNextAndPreviousButtonVisibility
        // switches them between VISIBLE and INVISIBLE.
        nextButton.setVisibility(GONE);
        previousButton.setVisibility(GONE);
        bufferingIcon.setVisibility(GONE);

        // Initial offsets for the logo text and description, set before the logo animators that
        // target these views are created.
        logoText.setTranslationX(-550.0f);
        description.setTranslationY(-70.0f);

        Animator logoIconIn = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_fade_in);
        logoIconIn.setTarget(logoIcon);

        Animator logoTextIn = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_icon_in);
        logoTextIn.setTarget(logoText);

        Animator descriptionIn = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_desc_in);
        descriptionIn.setTarget(description);

        Animator logoIconOut = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_fade_out);
        logoIconOut.setTarget(logoIcon);

        Animator logoTextOut = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_icon_out);
        logoTextOut.setTarget(logoText);

        Animator descriptionOut = AnimatorInflater.loadAnimator(context, R.animator.anim_v_logo_desc_out);
        descriptionOut.setTarget(description);

        this.animatorLogoCornerIn = new AnimatorSet();
        this.animatorLogoCornerIn.playSequentially(logoIconIn, logoTextIn, descriptionIn);

        this.animatorLogoCornerOut = new AnimatorSet();
        this.animatorLogoCornerOut.playSequentially(descriptionOut, logoTextOut, logoIconOut);

        // The frames start invisible and are only made visible by the in-set's onAnimationStart,
        // so nothing appears before the first show.
        optionsFrame.setVisibility(View.INVISIBLE);
        controlsFrame.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);


        Animator optionsSliderIn = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_in_right);
        optionsSliderIn.setTarget(optionsFrame);

        Animator controlsSliderIn = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_in_bottom);
        controlsSliderIn.setTarget(controlsFrame);

        Animator playPauseFadeIn = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_in);
        playPauseFadeIn.setTarget(playPauseButton);

        this.animatorSetSequenceIn = new AnimatorSet();
        this.animatorSetSequenceIn.playTogether(optionsSliderIn, controlsSliderIn, playPauseFadeIn);
        this.animatorSetSequenceIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                optionsFrame.setVisibility(View.VISIBLE);
                controlsFrame.setVisibility(View.VISIBLE);
                // The play/pause button is revealed only in a playback state, so it stays hidden
                // while idle or preparing even when the controls slide in.
                if (player.isInPlaybackState()) {
                    playPauseButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // empty on purpose
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // empty on purpose
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // empty on purpose
            }
        });

        Animator optionsSliderOut = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_out_right);
        optionsSliderOut.setTarget(optionsFrame);

        Animator controlsSliderOut = AnimatorInflater.loadAnimator(context, R.animator.anim_slide_out_bottom);
        controlsSliderOut.setTarget(controlsFrame);

        Animator playPauseFadeOut = AnimatorInflater.loadAnimator(context, R.animator.anim_fade_out);
        playPauseFadeOut.setTarget(playPauseButton);

        this.animatorSetSequenceOut = new AnimatorSet();
        this.animatorSetSequenceOut.playTogether(optionsSliderOut, controlsSliderOut, playPauseFadeOut);
        this.animatorSetSequenceOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stops the progress loop as soon as hiding begins; show restarts it.
                messageHandler.removeMessages(HandlerMessages.SHOW_PROGRESS.id);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // empty on purpose
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both the end and cancel paths leave the frames invisible. show cancels this set
                // before starting the in-set, whose start callback then makes them visible again,
                // so that order must be kept.
                optionsFrame.setVisibility(View.INVISIBLE);
                controlsFrame.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                optionsFrame.setVisibility(View.INVISIBLE);
                controlsFrame.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(INVISIBLE);
            }
        });
        this.addView(playerControllerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Puts the controls into the no-stream state and syncs the fullscreen toggle with whatever
        // listener is set at this point.
        currentStreamIsStopped();
        adjustFullscreenButton();
    }

    /**
     * Maps each player state to the buffering spinner and play/pause visibility. PREPARING and
     * BUFFERING show the spinner, PLAYING and PAUSED show the button with a pause or play icon,
     * and IDLE and SEEKING hide both.
     */
    @Override
    public void playerStateChanged(PlayerState newPlayerState, PlayerState oldPlayerState) {
        switch (newPlayerState) {
            case IDLE:
                bufferingIcon.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                break;
            case PREPARING:
                bufferingIcon.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                break;
            case PLAYING:
                bufferingIcon.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.ic_pause);
                break;
            case PAUSED:
                bufferingIcon.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.ic_play);
                break;
            case BUFFERING:
                bufferingIcon.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                break;
            case SEEKING:
                bufferingIcon.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                break;
            default:
                Log.wtf(TAG, "Unhandled player state:" + newPlayerState);
                // The error is reported to the framework only when the player has a listener; the
                // log line is written in every case.
                if (player.getVzPlayerListener() != null)
                    player.logErrorInFramework("Unhandled player state:" + newPlayerState, null);
                break;
        }
    }

    /**
     * Disables the fullscreen toggle and seek bar and zeroes the labels; stringForTime(0) yields
     * "00:00".
     */
    private void currentStreamIsStopped() {

        fullScreenButton.setEnabled(false);
        seekbar.setEnabled(false);

        String zeroTime = stringForTime(0L);
        totalTime.setText(zeroTime);
        currentTime.setText(zeroTime);
        description.setText("");
    }

    /**
     * With no listener the toggle is hidden, because the fullscreen click handler calls the
     * listener without a null check.
     */
    private void adjustFullscreenButton() {
        if (controllerListener == null) {
            fullScreenButton.setVisibility(View.INVISIBLE);
        } else {
            fullScreenButton.setVisibility(VISIBLE);
            fullScreenButton.setChecked(controllerListener.isFullScreen());
        }
    }

    /**
     * Does nothing but clear the flag when already hidden. Otherwise it cancels any running
     * in-animation before starting the matching out-animation, and skips starting a set that is
     * already running. IllegalArgumentException from the animators is swallowed so hiding still
     * completes.
     */
    @Override
    public void hide(boolean skipAnimation) {
        if (showing) {

            try {

                if (this.animatorSetSequenceIn.isRunning()) {
                    this.animatorSetSequenceIn.cancel();
                }

                if (!this.animatorSetSequenceOut.isRunning()) {
                    this.animatorSetSequenceOut.start();
                }

                if (this.animatorLogoCornerIn.isRunning()) {
                    this.animatorLogoCornerIn.cancel();
                }

                if (!this.animatorLogoCornerOut.isRunning()) {
                    this.animatorLogoCornerOut.start();
                }


            } catch (IllegalArgumentException ex) {
                // ignored
            }

            // skipAnimation hides the frames at once, but the out-animations above have still been
            // started.
            if (skipAnimation) {
                optionsFrame.setVisibility(View.INVISIBLE);
                controlsFrame.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
            }
        }
        showing = false;
    }

    @Override
    public void show() {
        show(DEFAULT_SHOW_CONTROLLER_MS);
    }

    /**
     * Only the first call while hidden starts the in-animations; every call restarts the progress
     * loop and replaces any pending HIDE. A timeout of 0 or less leaves the controls up until hide
     * is called. For example, show(3000) followed two seconds later by another show(3000) hides
     * five seconds after the first call.
     */
    @Override
    public void show(int timeoutMS) {
        if (!showing) {
            showing = true;

            // Refreshes the bar and labels before the frames animate in, so stale values are not
            // shown.
            setProgress();

            // The out-set is cancelled before the in-set starts, because the out-set's cancel
            // callback sets the frames invisible and the in-set's start callback must run after
            // it.
            if (this.animatorSetSequenceOut.isRunning()) {
                this.animatorSetSequenceOut.cancel();
            }

            if (!this.animatorSetSequenceIn.isRunning()) {
                this.animatorSetSequenceIn.start();
            }

            if (this.animatorLogoCornerOut.isRunning()) {
                this.animatorLogoCornerOut.cancel();
            }

            if (!this.animatorLogoCornerIn.isRunning()) {
                this.animatorLogoCornerIn.start();
            }

        }

        messageHandler.sendEmptyMessage(HandlerMessages.SHOW_PROGRESS.id);

        // Removing the previous HIDE first means only the latest timeout applies; a pending hide
        // from an earlier call cannot cut this one short.
        messageHandler.removeMessages(HandlerMessages.HIDE.id);

        if (timeoutMS > 0) {
            Message msg = messageHandler.obtainMessage(HandlerMessages.HIDE.id);
            messageHandler.sendMessageDelayed(msg, timeoutMS);
        }

        // show hide the prev and next buttons
        updateNextAndPreviousButtonVisibility();
    }

    /**
     * Converts position to per-mille of duration, e.g. position 30000 and duration 120000 gives
     * 250. When the duration is 0 or negative the thumb is left where it is, but the labels are
     * still written. It returns the position so the handler can align the next tick.
     */
    private int setProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            seekbar.setProgress((int) pos);
        }

        int percent = player.getBufferPercentage();
        // Buffer percentage 0..100 is multiplied by 10 to fit the 0..1000 range, e.g. 40 percent
        // becomes 400.
        seekbar.setSecondaryProgress(percent * 10);

        totalTime.setText(stringForTime(duration));
        currentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * Raises the volume by 0.15 every 300 ms by rescheduling itself through SCALE_UP_VOLUME.
     * Starting from 0, the levels set are 0.15, 0.30 and so on up to about 0.90; the next step
     * reaches 1.05, which resets the level to 0 and stops without setting the volume.
     */
    void scaleUpVolume() {

        currentVolumePercentage += 0.15f;
        if (currentVolumePercentage >= 1.0f) {
            currentVolumePercentage = 0f;
            return;
        }

        //increase volume
        player.setVolume(currentVolumePercentage, currentVolumePercentage);
        messageHandler.sendEmptyMessageDelayed(HandlerMessages.SCALE_UP_VOLUME.id, 300);

    }

    /**
     * Enables the controls for the new media and shows its identifier. Next and previous are
     * enabled only when the player has a listener, and their visibility is handled separately.
     */
    @Override
    public void readyToPlayStream(DrabeViaMedia media) {
        playPauseButton.setEnabled(true);
        fullScreenButton.setEnabled(true);
        description.setText(media.getIdentifier());

        if (player.getVzPlayerListener() != null) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
        }

        seekbar.setEnabled(true);
    }

    /**
     * Resets the bar, disables it and the fullscreen toggle, and writes "0:00" literally instead
     * of going through stringForTime.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void streamHasEnded() {
        fullScreenButton.setEnabled(false);

        seekbar.setProgress(0);
        seekbar.setSecondaryProgress(0);
        seekbar.setEnabled(false);

        totalTime.setText("0:00");
        currentTime.setText("0:00");
        description.setText("");

        // unhide the prev and next buttons
        updateNextAndPreviousButtonVisibility();
    }

    private void updateNextAndPreviousButtonVisibility() {
        // previousButton visibility is taken from isPreviousButtonVisible and nextButton from
        // isNextButtonVisible. With no listener both are hidden.
        previousButton.setVisibility(controllerListener != null && controllerListener.isPreviousButtonVisible() ? VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(controllerListener != null && controllerListener.isNextButtonVisible() ? VISIBLE : View.INVISIBLE);
    }

    /**
     * Only the fullscreen toggle is re-synced here; next and previous visibility follows the new
     * listener on the next show or streamHasEnded.
     */
    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
        adjustFullscreenButton();
    }

    /**
     * Rounds to the nearest second before splitting, e.g. 65500 ms gives 65.5, rounded to 66 s, so
     * "01:06"; 3725400 ms gives 3725 s, so "1:02:05". Below one hour the minutes are zero-padded
     * and hours are omitted.
     */
    public String stringForTime(long timeMs) {
        // rounding - to nearest second
        int totalSeconds = (int) Math.round(timeMs / 1000.0);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Each id is the Message.what value sent to MessageHandler; getById scans the values and
     * returns null for an unknown id, which the handler logs.
     */
    private enum HandlerMessages {
        HIDE(1),
        SHOW_PROGRESS(2),
        SCALE_UP_VOLUME(3);

        public final int id;

        HandlerMessages(int id) {
            this.id = id;
        }

        public static HandlerMessages getById(int id) {
            for (HandlerMessages h : HandlerMessages.values()) {
                if (h.id == id) {
                    return h;
                }
            }
            return null;
        }
    }

    /**
     * Supplied by the embedding code through setControllerListener. toggleFullScreen's return
     * value is not used here; the toggle state is re-read from isFullScreen.
     */
    public interface ControllerListener {
        boolean toggleFullScreen();

        boolean isFullScreen();

        boolean isNextButtonVisible();

        boolean isPreviousButtonVisible();

        void playNext(StartReason startReason);

        void playPrevious(StartReason startReason);
    }

    /**
     * Holds the controller through a WeakReference, so delayed messages still queued do not keep a
     * discarded controller alive; messages arriving after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VzPlayerController> mediaControllerReference;

        MessageHandler(VzPlayerController view) {
            this.mediaControllerReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VzPlayerController mediaController = this.mediaControllerReference.get();

            if (mediaController == null) {
                return;
            }

            int pos;
            HandlerMessages handlerMessage = HandlerMessages.getById(msg.what);

            if (handlerMessage == null) {
                mediaController.player.logErrorInFramework("Unhandled message - NULL. what:" + msg.what, null);
            } else {
                switch (handlerMessage) {
                    case HIDE:
                        mediaController.hide(false);
                        break;
                    case SHOW_PROGRESS:
                        pos = mediaController.setProgress();

                        // A tick reschedules itself only while not dragging, while showing and
                        // while in a playback state; otherwise the loop ends until show or
                        // onStopTrackingTouch sends a new message.
                        if (!mediaController.dragging && mediaController.showing && mediaController.player.isInPlaybackState()) {
                            msg = obtainMessage(HandlerMessages.SHOW_PROGRESS.id);
                            // Waits until the next whole second of playback, e.g. position 12300
                            // gives 1000 - 300 = 700 ms, so the label changes at 13000.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                        break;
                    case SCALE_UP_VOLUME:
                        mediaController.scaleUpVolume();
                        break;

                    default:
                        mediaController.player.logErrorInFramework("Unhandled message, what:" + msg.what, null);
                        break;
                }
            }
        }
    }

    /**
     * A non-static inner class, so it reads the controller's context, settingsButton and player.
     * It is built once and reused for every popup.
     */
    private class PlayerQualityPopupView implements View.OnClickListener {
        /**
         * Uses settingsButton's context, so this can only be constructed after
         * initControllerLayout has assigned the button.
         */
        private final PopupWindow popup = new PopupWindow(settingsButton.getContext());
        /**
         * Widest option text measured so far; starting at MIN_VALUE lets the first measurement
         * always replace it.
         */
        private int maxWidth = Integer.MIN_VALUE;
        private LinearLayout linearLayout;

        PlayerQualityPopupView() {
            // Together with setOutsideTouchable(true), touches outside the popup arrive as
            // ACTION_OUTSIDE, which dismisses it and consumes the event; other touches pass
            // through unhandled.
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        result = true;
                    }
                    return result;
                }
            });

            Resources resources = context.getResources();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.color.white80);
            linearLayout.setLayoutParams(layoutParams);

            // Options are listed from the highest quality to the lowest; the last one, LOW, gets
            // no separator below it.
            addToLayout(resources, layoutParams, StreamQuality.FOURK, R.string.stream_quality_4k, true);
            addToLayout(resources, layoutParams, StreamQuality.HD1080P, R.string.stream_quality_hd1080p, true);
            addToLayout(resources, layoutParams, StreamQuality.HD720P, R.string.stream_quality_hd720p, true);
            addToLayout(resources, layoutParams, StreamQuality.HIGH, R.string.stream_quality_high, true);
            addToLayout(resources, layoutParams, StreamQuality.MEDIUM, R.string.stream_quality_medium, true);
            addToLayout(resources, layoutParams, StreamQuality.LOW, R.string.stream_quality_low, false);

            // now the layout has been build, set the same width for all children
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = maxWidth;
                view.setLayoutParams(params);

            }

            popup.setContentView(linearLayout);
            popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setTouchable(true);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
        }

        /**
         * Each option is a TextView tagged with its StreamQuality. Its separator carries the same
         * tag, so showOrHideOption toggles both together. measure(0, 0) measures with unspecified
         * bounds to get the text's natural width.
         */
        private void addToLayout(Resources resources, LinearLayout.LayoutParams layoutParams, StreamQuality streamQuality,
                                 int resourceStringId, boolean addSeparator) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(10, 15, 10, 15);
            textView.setTextAppearance(context, R.style.textSmall);
            textView.setTextColor(resources.getColor(R.color.black));
            textView.setText(resources.getString(resourceStringId));
            textView.setTag(streamQuality);
            textView.setOnClickListener(this);
            linearLayout.addView(textView);

            textView.measure(0, 0);
            int width = textView.getMeasuredWidth();
            if (maxWidth < width) {
                maxWidth = width;
            }

            if (addSeparator) {
                View separator = new View(context);
                separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                separator.setBackgroundColor(resources.getColor(R.color.black30));
                separator.setTag(streamQuality);
                linearLayout.addView(separator);
            }
        }

        void showPopup(final IMedia mediaCurrentlyPlaying) {

            context.getResources();

            // The quality the player considers current for this stream; showOrHideOption
            // highlights and disables that option.
            StreamQuality streamQuality = player.getBestQualityBasedOnChoiceAndPropertiesOfCurrentStream();

            // A quality is offered when the media has a value for it; with no media at all, every
            // option is shown.
            showOrHideOption(streamQuality, mediaCurrentlyPlaying == null || null != mediaCurrentlyPlaying.getFourK(), StreamQuality.FOURK);
            showOrHideOption(streamQuality, mediaCurrentlyPlaying == null || null != mediaCurrentlyPlaying.getHd1080p(), StreamQuality.HD1080P);
            showOrHideOption(streamQuality, mediaCurrentlyPlaying == null || null != mediaCurrentlyPlaying.getHd720p(), StreamQuality.HD720P);
            showOrHideOption(streamQuality, mediaCurrentlyPlaying == null || null != mediaCurrentlyPlaying.getSdHigh(), StreamQuality.HIGH);
            showOrHideOption(streamQuality, mediaCurrentlyPlaying == null || null != mediaCurrentlyPlaying.getSdMed(), StreamQuality.MEDIUM);
            showOrHideOption(streamQuality, mediaCurrentlyPlaying == null || null != mediaCurrentlyPlaying.getSdLow(), StreamQuality.LOW);

            int[] location = new int[2];
            settingsButton.getLocationOnScreen(location);
            Rect anchorRect = new Rect(
                    location[0],
                    location[1],
                    location[0] + settingsButton.getWidth(),
                    location[1] + settingsButton.getHeight());

            // The layout is re-measured after visibility changes, because hidden options shrink
            // the popup's height.
            linearLayout.measure(0, 0);
            int rootWidth = linearLayout.getMeasuredWidth();
            int rootHeight = linearLayout.getMeasuredHeight();

            // Right-aligns the popup with the button and places it above. For example, a button
            // top of 100 and a popup height of 300 does not fit above, so it opens below at the
            // button's bottom edge with the top-growing animation.
            int x_pos = anchorRect.right - rootWidth;
            int y_pos = anchorRect.top - rootHeight;

            // not enough room above the button, so open below it
            if (rootHeight > anchorRect.top) {
                y_pos = anchorRect.bottom;
                popup.setAnimationStyle(R.style.growFromTop);
            } else {
                popup.setAnimationStyle(R.style.growFromBottomRight);
            }

            // Gravity 0 with screen coordinates taken from getLocationOnScreen positions the popup
            // absolutely on screen.
            popup.showAtLocation(settingsButton, 0, x_pos, y_pos);

            // keep the controller visible while the popup is open
            show(0);
        }

        /**
         * The visibility rule applies to every child tagged with qualityToShowOrHide; the
         * highlight pass runs over every TextView, marking and disabling the current quality so it
         * cannot be chosen again.
         */
        private void showOrHideOption(StreamQuality currentStreamQuality, boolean visible, StreamQuality qualityToShowOrHide) {
            int visibility = visible ? VISIBLE : GONE;

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);

                // separators share the tag of their option, so they are shown or hidden with it
                if (qualityToShowOrHide == view.getTag()) {
                    view.setVisibility(visibility);
                }

                if (view instanceof TextView) {
                    // highlight and disable the quality currently in use
                    if (currentStreamQuality == view.getTag()) {
                        view.setBackgroundResource(R.color.violet50);
                        view.setEnabled(false);
                    } else {
                        view.setBackgroundResource(R.color.transparent);
                        view.setEnabled(true);
                    }
                }
            }
        }

        /**
         * Applies the tapped quality only when it differs from the player's current one, then
         * dismisses the popup. show() replaces the indefinite show(0) from showPopup with the
         * default timeout, so the controls hide again three seconds later.
         */
        @Override
        public void onClick(View v) {
            StreamQuality chosenQuality = (StreamQuality) v.getTag();

            if (chosenQuality != player.getStreamQuality()) {
                player.setStreamQuality(chosenQuality);
            }
            popup.dismiss();
            show();
        }
    }
}
