/*
 * Shows a non-cancellable terms dialog with the EULA text and a marketing checkbox, and tells the
 * server when the user accepts. onCreateDialog builds the view and clears
 * SessionInfo.INSTANCE.userHasAcceptedEULA. The accept button sets that flag before dismissing,
 * then sends the acceptance request with the checkbox state. The reject button, and any dismissal
 * without acceptance, finishes the host activity through onDismiss. setEulaText must be called
 * before the dialog is created for the body to show the text.
 */
package com.drabevia.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountEULAAccept;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.gangnam.dc.domain.request.account.RequestAcceptEula;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

public class EULADialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {

	public static final String TAG = "EULADialogFragment";

	/**
	 * Shown in the body. A null value leaves the body empty, because TextView treats null as empty
	 * text.
	 */
	private String eulaText;
	/**
	 * Starts true to match the checkbox, which onCreateDialog checks by default. It is updated on
	 * each checkbox click and sent with the acceptance request.
	 */
	private boolean marketingAccept = true;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View dialogTermsLayout = activity.getLayoutInflater().inflate(R.layout.dialog_terms_layout, null, false);
		TextView tvBody = (TextView) dialogTermsLayout.findViewById(R.id.tv_body);
		tvBody.setText(eulaText);
		CheckBox checkBox = (CheckBox) dialogTermsLayout.findViewById(R.id.cb_standard_checkbox);
		checkBox.setChecked(true);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EULADialogFragment.this.marketingAccept = ((CompoundButton) v).isChecked();
			}
		});

		// Reset so that a flag left true by an earlier acceptance cannot stop onDismiss from
		// finishing the activity when this dialog closes without accepting.
		SessionInfo.INSTANCE.userHasAcceptedEULA = false;

		Dialog dialog = new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setTitle(getString(R.string.terms_and_conditions))
				.setView(dialogTermsLayout)
				.setPositiveButton(getString(R.string.btn_accept), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag must be set before dismiss(), because dismissing runs
						// onDismiss, which finishes the activity while the flag is still false.
						SessionInfo.INSTANCE.userHasAcceptedEULA = true;
						SessionInfo.INSTANCE.eulaText = null;
						dialog.dismiss();
						userHasAccepted();
					}
				})
				.setNegativeButton(getString(R.string.btn_reject), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// onDismiss also sees the flag as false here and calls finish on the
						// activity as well.
						EULADialogFragment.this.activity.finish();
					}
				})
				.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private void userHasAccepted() {
		// Sends acceptance (the true argument) together with the marketing choice. Neither outcome
		// changes the UI, since the dialog is already dismissed: success is logged and failure
		// goes to VZAlert.logError.
		RestAccountEULAAccept restAccountEULAAccept = new RestAccountEULAAccept(
				SessionInfo.INSTANCE.restUrl,
				new RequestAcceptEula(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "APP_TOKEN_PLACEHOLDER",
						SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age,true,marketingAccept),
				new RestRequestResponseListener<ResponseEmpty>() {
					@Override
					public void success(ResponseEmpty response) {
						Log.d(TAG, "EULA acceptance has been signalled to the server successfully, marketingAccept:" + marketingAccept);
					}

					@Override
					public void failure(StatusEnum status, String statusMessage, Throwable err) {
						VZAlert.logError(TAG, "Failed to accept EULA", statusMessage, err);
					}
				}, false);
		restAccountEULAAccept.setRetryPolicyIncremental(3, 1000, 1.5);
		restAccountEULAAccept.makeRequest();
	}

	/**
	 * Set the EULA to be displayed to the user.
	 *
	 * @param eulaText EULA text
	 */

	public void setEulaText(String eulaText) {
		this.eulaText = eulaText;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Covers every way the dialog can close: unless the accept button set the flag first, the
		// activity is finished.
		if (!SessionInfo.INSTANCE.userHasAcceptedEULA) {
			activity.finish();
		}
	}
}
