/*
 * Shows a retry prompt in a non-cancellable dialog and reports the user's choice through
 * RetryDialogEvents. onCreateView inflates the layout into the fragment's own dialog and applies
 * any retry text requested before the view existed. It also wires the retry button and back key;
 * both notify the events object when one is set and then dismiss the dialog. Callers should set
 * the events object before the user can press either.
 */
package com.drabevia.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.android.view.LoadingDrabeviaView;

public class RetryDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {
	protected static final String TAG = "RetryDialogFragment";

	private RetryDialogEvents retryDialogEvents;

	/**
	 * Taken from getDialog() in onCreateView, so this fragment must be shown as a dialog for the
	 * view setup to work.
	 */
	private Dialog dialog;
	private TextView retryText;
	private Button btnRetry;

	private LoadingDrabeviaView progress;

	/**
	 * Holds a text resource passed to setRetryText before the view existed.
	 */
	@StringRes
	private int stringResourceIdOverrideForRetryText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dialog = getDialog();
		setCancelable(false);

		View v = inflater.inflate(R.layout.dialog_retry, container, false);

		retryText = (TextView) v.findViewById(R.id.retry_text);

		// Resource ids are positive, so zero means nothing is pending. The id is cleared after use
		// so it is applied only once.
		if (stringResourceIdOverrideForRetryText > 0) {
			retryText.setText(activity.getText(stringResourceIdOverrideForRetryText));
			stringResourceIdOverrideForRetryText = 0;
		}

		progress = (LoadingDrabeviaView) v.findViewById(R.id.progress);

		btnRetry = (Button) v.findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( retryDialogEvents == null ) {
					try {
						// The exception is thrown and caught at once only to hand VZAlert.logError
						// a Throwable for this case.
						throw new Exception("RetryDialogFragment events not implemented");
					} catch ( Exception e ) {
						VZAlert.logError(TAG, "RetryDialogFragment events not implemented", "Every retry dialog should set the event required when the user presses the retry button, but this one didn't....", e);
					}
				} else {
					setSpinnerVisible(true);
					retryDialogEvents.retry();
				}
				// Runs in both branches, so a retry dialog without events still closes.
				dialog.dismiss();
			}
		});

		dialog.setTitle(android.R.string.dialog_alert_title);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back notifies the events object when one is set, dismisses the dialog, and
				// returns true so the key is consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (retryDialogEvents != null) {
						retryDialogEvents.backPressed();
					}
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});

		return v;
	}

	private void setSpinnerVisible(boolean show) {
		retryText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		progress.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		btnRetry.setEnabled(show);
	}

	public void setRetryDialogEvents(RetryDialogEvents retryDialogEvents) {
		this.retryDialogEvents = retryDialogEvents;
	}

	/**
	 * Before onCreateView runs, the TextView is null, so the id is stored and applied when the
	 * view is built.
	 */
	public void setRetryText(@StringRes int stringResourceId) {
		if (retryText != null) {
			retryText.setText(activity.getText(stringResourceId));
		} else {
			stringResourceIdOverrideForRetryText = stringResourceId;
		}
	}

	public interface RetryDialogEvents {
		void retry(); // user wants to retry

		void backPressed(); // user pressed back button
	}
}
