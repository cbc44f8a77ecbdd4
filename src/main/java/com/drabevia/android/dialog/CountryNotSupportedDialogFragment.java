/*
 * Shows a blocking alert saying the app is unavailable in the user's country. The only ways out
 * are the quit button or the back key, and both dismiss the dialog and finish the activity.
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

public class CountryNotSupportedDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {

    public CountryNotSupportedDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Blocks normal cancelling by back or outside touch, so the key listener below is what
        // makes back close the app.
        setCancelable(false);
        return new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.app_name))
                .setMessage(R.string.message_country_unavailable)
                .setPositiveButton(getString(R.string.message_quit_app_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean result = false;
                        // Consumes only the back key and finishes the activity. Every other key
                        // returns false and keeps its default handling.
                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            activity.finish();
                            result = true;
                        }
                        return result;
                    }
                })
                .create();
    }
}
