/*
 * Confirms before clearing the play queue. The dialog holds no queue of its own: OK calls
 * clearAllFromPlayQueue on the PlayZoneFragment handed in through setPlayZoneFragment, and Cancel
 * only closes.
 */
package com.drabevia.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.util.backstack.BaseDialogFragment;

/**
 * Asks the user to confirm clearing the play queue; OK empties it through the play zone.
 */
public class ClearPlayQueueDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {

    /**
     * This is a plain field that nothing saves. When it is null, OK closes the dialog without
     * clearing anything.
     */
    private PlayZoneFragment playZoneFragment;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons end in dismiss, so the dialog closes whichever one is pressed.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.clear_all)
                .setMessage(R.string.message_clear_play_queue)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (playZoneFragment != null) {
                            playZoneFragment.clearAllFromPlayQueue();
                        }
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }

    /**
     * The caller must set this before the dialog is shown, or OK has nothing to clear.
     */
    public void setPlayZoneFragment(PlayZoneFragment playZoneFragment) {
        this.playZoneFragment = playZoneFragment;
    }
}
