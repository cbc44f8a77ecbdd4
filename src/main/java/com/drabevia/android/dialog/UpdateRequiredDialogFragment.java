/*
 * Shows a blocking mandatory-update alert built on an AlertDialog. Its single positive button
 * tries to open the Play Store and then finishes the hosting activity. Pressing Back finishes the
 * activity without opening the store, so the app cannot be used past this dialog.
 */
package com.drabevia.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseDialogFragment;

public class UpdateRequiredDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {
    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancel disabled, Back and outside taps no longer cancel the dialog, so Back is
        // handled by the key listener below.
        setCancelable(false);
        return new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.message_mandatory_update_title))
                .setMessage(R.string.message_mandatory_update)
                .setPositiveButton(getString(R.string.message_mandatory_update_Positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The store is opened before finish, so the launch is requested while the
                        // activity is still running.
                        UpdateRequiredDialogFragment.this.activity.tryOpenPlayStore();
                        UpdateRequiredDialogFragment.this.activity.finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed by returning true after dismissing and finishing. Any
                        // other key returns false and is handled normally.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            UpdateRequiredDialogFragment.this.activity.finish();
                            return true;
                        }
                        return false;
                    }
                })
                .create();
    }
}
