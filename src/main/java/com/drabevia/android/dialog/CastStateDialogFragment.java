/*
 * Controls an existing cast connection. The dialog shows the connection's name as its title, a
 * volume slider for Chromecast connections only, and a disconnect button. setCastConnection must
 * be called before the view is created, because onCreateView and onStart read castConnection. The
 * fragment registers as a cast listener in onCreateView and unregisters in dismiss and
 * onDestroyView. castStateHasChanged, also run from onStart with the manager's current state,
 * swaps the title icon and closes the dialog on disconnect.
 */
package com.drabevia.android.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.cast.BaseCastConnection;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.cast.chromecast.ChromecastConnection;
import com.drabevia.android.util.backstack.BaseDialogFragment;

import java.util.List;

public class CastStateDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> implements CastManager.CastChangesListener {

    /**
     * True while the user holds the slider and for 250 after release. updateVolume does nothing
     * while it is set, so remote volume values do not pull the thumb away from the user's finger.
     */
    private boolean userIsPressingVolumeSlider;
    /**
     * Assigned only for a ChromecastConnection and left null otherwise, so updateVolume may only
     * run on that path.
     */
    private SeekBar volumeSlider;
    private BaseCastConnection castConnection;

    public CastStateDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_LEFT_ICON);

        activity.getCastManager().registerCastChangesListener(this);
        Dialog dialog = getDialog();
        dialog.setTitle(castConnection.getConnectionName());

        View view = inflater.inflate(R.layout.cast_controller_dialog, container, false);
        if(castConnection instanceof ChromecastConnection) {
            volumeSlider = (SeekBar) view.findViewById(R.id.media_route_volume_slider);
            volumeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Clears the flag and then resyncs the slider from the connection, catching any
                // volume change that arrived while the user was dragging.
                private final Runnable stopTrackingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (userIsPressingVolumeSlider) {
                            userIsPressingVolumeSlider = false;
                            updateVolume();
                        }
                    }
                };

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // A new touch within the 250 delay cancels the pending reset, so the flag
                    // stays true without a gap.
                    if (userIsPressingVolumeSlider) {
                        volumeSlider.removeCallbacks(stopTrackingRunnable);
                    } else {
                        userIsPressingVolumeSlider = true;
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reset userIsPressingVolumeSlider after a short delay.
                    volumeSlider.postDelayed(stopTrackingRunnable, 250);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are sent to the connection; setProgress from updateVolume
                    // reports fromUser false, so it does not echo back as a volume change.
                    if (fromUser) {
                        castConnection.setVolume(progress);
                    }
                }
            });
            // Sets the slider's range and position from the connection before the dialog first
            // shows.
            updateVolume();
        } else {
            // Other connection types get no volume control, so the whole volume section is hidden.
            view.findViewById(R.id.media_route_volume_layout).setVisibility(View.GONE);
        }

        Button disconnectButton = (Button) view.findViewById(R.id.media_route_disconnect_button);
        disconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    castConnection.disconnect();
                    // Closing right after disconnect also unregisters the listener; a later
                    // DISCONNECTED callback would otherwise call dismiss again.
                    dismiss();
                }
            }
        );

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applies the current state at once: CONNECTING or CONNECTED sets the icon, and
        // DISCONNECTED closes the dialog straight away.
        castStateHasChanged(castConnection.getCastManager().getCastState());
    }

    private void updateVolume() {
        if (!userIsPressingVolumeSlider) {
            volumeSlider.setMax(castConnection.getVolumeMax());
            volumeSlider.setProgress(castConnection.getVolume());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Unregistering here and in onDestroyView covers both an explicit dismiss and the view
        // being torn down.
        activity.getCastManager().unregisterCastChangesListener(this);
    }

    @Override
    public void onDestroyView() {
        activity.getCastManager().unregisterCastChangesListener(this);

        super.onDestroyView();
    }

    @Override
    public void deviceListUpdated(List<Object> devices) {

    }

    @Override
    public void castStateHasChanged(CastManager.CastState newState) {
        // Any state other than these three leaves the dialog unchanged.
        switch (newState) {
            case DISCONNECTED:
                dismiss();
                break;
            case CONNECTED:
                updateCastImage(R.drawable.mr_ic_media_route_on_holo_dark);
                break;
            case CONNECTING:
                updateCastImage(R.drawable.cast_ic_notification_connecting);
                break;
        }
    }

    /**
     * getDialog can return null, hence the guard. An AnimationDrawable is started so that an
     * animated icon actually plays.
     */
    private void updateCastImage(@DrawableRes int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(activity, drawableResId);
        Dialog dialog = getDialog();
        if(dialog != null) {
            dialog.getWindow().setFeatureDrawable(Window.FEATURE_LEFT_ICON, drawable);
        }

        if(drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void setCastConnection(BaseCastConnection castConnection) {
        this.castConnection = castConnection;
    }
}
