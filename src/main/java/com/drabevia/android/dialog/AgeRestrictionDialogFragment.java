/*
 * Shows a non-cancelable alert with a supplied message, two caller-defined buttons and a 'do not
 * show anymore' checkbox, whose state callers read back through isDoNotShowAnymore.
 * initialiseParameters must run before the dialog is created, because onCreateDialog reads every
 * stored resource id and both listeners. Each button dismisses the dialog, records an analytics
 * event with its own label, then forwards the click to the caller's listener.
 */
package com.drabevia.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.util.backstack.BaseDialogFragment;

public class AgeRestrictionDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {
    public static final String TAG = "EULADialogFragment";

    /**
     * Starts false, matching the checkbox which is forced unchecked.
     */
    private boolean doNotShowAnymore = false;

    @StringRes
    private int messageResId;

    @StringRes
    private int positiveClickResId;
    private DialogInterface.OnClickListener positiveClickListener;
    private String positiveClickLabelForAnalytics;

    @StringRes
    private int negativeClickResId;
    private DialogInterface.OnClickListener negativeClickListener;
    private String negativeClickLabelForAnalytics;

    private boolean allowCancelByClickOutsideTheDialog;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_age_restriction_layout, null, false);
        ((TextView)layout.findViewById(R.id.tv_body)).setText(messageResId);
        CheckBox checkBox = (CheckBox)layout.findViewById(R.id.cb_standard_checkbox);
        checkBox.setChecked(false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checked state after the click has toggled it, so the field matches
                // what the user sees.
                doNotShowAnymore = ((CompoundButton) v).isChecked();
            }
        });

        Dialog dialog = new AlertDialog.Builder(activity)
        .setCancelable(false)
        .setTitle(getString(R.string.message_age_restricted_title))
        .setView(layout)
        .setPositiveButton(getString(positiveClickResId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Dismissal and analytics happen before the caller's listener runs, so the
                // listener sees the dialog already closed and can read isDoNotShowAnymore.
                dialog.dismiss();

                logAnalytics(positiveClickLabelForAnalytics);

                positiveClickListener.onClick(dialog, i);
            }
        })
        .setNegativeButton(getString(negativeClickResId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

                logAnalytics(negativeClickLabelForAnalytics);

                negativeClickListener.onClick(dialog, i);
            }
        })
        .create();

        // Back presses are always blocked by setCancelable(false), while outside taps follow the
        // caller's flag.
        dialog.setCanceledOnTouchOutside(allowCancelByClickOutsideTheDialog);

        return dialog;
    }

    private void logAnalytics(String label) {
        // The event action is 'Under 18' when the session user is authenticated and 'Login'
        // otherwise, and the label tells which button was pressed.
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(activity.getCurrentlyShownFragmentScreenName(), AnalyticLogStyle.EVENT, AnalyticEventCategory.Age_restriction_dialog, (SessionInfo.INSTANCE.isAuthenticatedUser() ? "Under 18" : "Login"), label));
    }

    /**
     * Both listeners must be non-null, since each button calls its listener without a check. The
     * resource ids must be valid strings, because getString and setText resolve them when the
     * dialog is built.
     */
    public void initialiseParameters(@StringRes int messageResId, @StringRes int positiveClickResId, DialogInterface.OnClickListener positiveClickListener, String positiveClickLabelForAnalytics, @StringRes int negativeClickResId, DialogInterface.OnClickListener negativeClickListener, String negativeClickLabelForAnalytics, boolean allowCancelByClickOutsideTheDialog) {
        this.messageResId = messageResId;

        this.positiveClickResId = positiveClickResId;
        this.positiveClickListener = positiveClickListener;
        this.positiveClickLabelForAnalytics = positiveClickLabelForAnalytics;

        this.negativeClickResId = negativeClickResId;
        this.negativeClickListener = negativeClickListener;
        this.negativeClickLabelForAnalytics = negativeClickLabelForAnalytics;

        this.allowCancelByClickOutsideTheDialog = allowCancelByClickOutsideTheDialog;
    }

    /**
     * Reflects the checkbox as of its last click, and is false if it was never clicked.
     */
    public boolean isDoNotShowAnymore() {
        return doNotShowAnymore;
    }
}
