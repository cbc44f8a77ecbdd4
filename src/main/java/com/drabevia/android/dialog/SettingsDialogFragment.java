/*
 * Lets the user view and change four notification settings stored on the server. onStart loads the
 * current values into the checkboxes and shows a progress view until the response arrives. Only
 * after that load do check changes mark the data dirty. When the dialog is dismissed for any
 * reason and something changed, onDismiss sends all four checkbox states in one update request.
 * onStop cancels a load still in flight, and since settingsLoaded stays false the next onStart
 * starts the load again.
 */
package com.drabevia.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountGetNotificationSettings;
import com.drabevia.android.rest.account.RestAccountUpdateNotifications;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateNotifications;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseNotificationSettings;

public class SettingsDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {
	private static final String TAG = "SettingsDialogFragment";

	/**
	 * Taken from getDialog() in onCreateView. The load failure path uses it to close the dialog.
	 */
	private Dialog dialog;

	private ViewGroup progressView;
	private CheckBox chkArtistsStarred, chkArtistsOfVideoStarred, chkArtistsPlayed, chkGeneralInfo;

	/**
	 * Each request field is non-null only while its request is in flight; the listeners set it
	 * back to null when the request finishes.
	 */
	private RestAccountGetNotificationSettings restAccountGetNotificationSettings;
	private RestAccountUpdateNotifications restAccountUpdateNotifications;

	/**
	 * Set by the checkbox listeners, which are attached only after a successful load, so values
	 * written by the load itself never count as a change.
	 */
	private boolean dataShouldBeSavedWhenFragmentIsClosed = false;
	/**
	 * Guards onStart so that a restart after a completed load does not fetch again and overwrite
	 * the user's unsaved edits.
	 */
	private boolean settingsLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dialog = getDialog();
		// Android requires window features to be requested before the dialog's content is set, and
		// that has not happened yet when onCreateView runs.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Touching outside closes this dialog. That path still goes through onDismiss and so saves
		// any changes.
		dialog.setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.dialog_settings, container, false);
		ViewGroup rootView = (ViewGroup) view.findViewById(R.id.settings_view);
		progressView = (ViewGroup) view.findViewById(R.id.progress_drabevia);

		chkArtistsStarred = (CheckBox) view.findViewById(R.id.chk_artists_starred);
		chkArtistsOfVideoStarred = (CheckBox) view.findViewById(R.id.chk_artists_of_video_starred);
		chkArtistsPlayed = (CheckBox) view.findViewById(R.id.chk_artists_played);
		chkGeneralInfo = (CheckBox) view.findViewById(R.id.chk_general_info);

		// Each row toggles its checkbox, so a tap anywhere on the row acts like a tap on the box.
		// Before the load finishes, such toggles do not mark the data dirty and are overwritten
		// when the values arrive.
		view.findViewById(R.id.layout_artists_starred).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chkArtistsStarred.setChecked(!chkArtistsStarred.isChecked());
			}
		});
		view.findViewById(R.id.layout_artists_of_video_starred).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chkArtistsOfVideoStarred.setChecked(!chkArtistsOfVideoStarred.isChecked());
			}
		});
		view.findViewById(R.id.layout_artists_played).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chkArtistsPlayed.setChecked(!chkArtistsPlayed.isChecked());
			}
		});
		view.findViewById(R.id.layout_general_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chkGeneralInfo.setChecked(!chkGeneralInfo.isChecked());
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (settingsLoaded) {
			return;
		}

		// Shown until the load succeeds. On failure the dialog is dismissed instead.
		progressView.setVisibility(View.VISIBLE);


		// load settings
		restAccountGetNotificationSettings = new RestAccountGetNotificationSettings(SessionInfo.INSTANCE.restUrl,
				new EmptyAuthenticatedRequest(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "APP_TOKEN_PLACEHOLDER",
						SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age), new RestRequestResponseListener<ResponseNotificationSettings>() {
			@Override
			public void success(ResponseNotificationSettings response) {
				restAccountGetNotificationSettings = null; // request is finished
				settingsLoaded = true;

				chkArtistsStarred.setChecked(response.isNotificationFollowedArtists());
				chkArtistsOfVideoStarred.setChecked(response.isNotificationArtistsByFollowedVideos());
				chkArtistsPlayed.setChecked(response.isNotificationPlayedArtists());
				chkGeneralInfo.setChecked(response.isNotificationGeneralInfo());

				progressView.setVisibility(View.GONE);    //indicate done loading

				// Any changes to these values from this point on should be saved when the settings dialog is closed.
				CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						dataShouldBeSavedWhenFragmentIsClosed = true;
					}
				};
				chkArtistsStarred.setOnCheckedChangeListener(checkedListener);
				chkArtistsOfVideoStarred.setOnCheckedChangeListener(checkedListener);
				chkArtistsPlayed.setOnCheckedChangeListener(checkedListener);
				chkGeneralInfo.setOnCheckedChangeListener(checkedListener);
			}

			@Override
			public void failure(StatusEnum status, String statusMessage, Throwable err) {
				restAccountGetNotificationSettings = null; // request is finished

				VZAlert.logError(TAG, "Settings problem", "Failed to load user settings - " + statusMessage, err);
				Toast.makeText(activity, getString(R.string.message_http_request_failure), Toast.LENGTH_LONG).show();
				// Dismissing here leaves the dirty flag false, so onDismiss sends no update for a
				// dialog whose settings never loaded.
				dialog.dismiss();
			}
		}, true);
		restAccountGetNotificationSettings.setRetryPolicyIncremental(3, 1000, 1.5);
		restAccountGetNotificationSettings.makeRequest();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// The update carries all four current states, not only the changed ones.
		if (dataShouldBeSavedWhenFragmentIsClosed) {
			restAccountUpdateNotifications = new RestAccountUpdateNotifications(SessionInfo.INSTANCE.restUrl,
					new RequestUpdateNotifications(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode,
							AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "APP_TOKEN_PLACEHOLDER",
							SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId,
							SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age,
							chkArtistsStarred.isChecked(), chkArtistsOfVideoStarred.isChecked(),
							chkArtistsPlayed.isChecked(), chkGeneralInfo.isChecked()),
					new RestRequestResponseListener<ResponseEmpty>() {
						@Override
						public void success(ResponseEmpty response) {
							restAccountUpdateNotifications = null;
							Toast.makeText(activity, activity.getString(R.string.text_settings_updated), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void failure(StatusEnum status, String statusMessage, Throwable err) {
							restAccountUpdateNotifications = null; // request is finished
							VZAlert.logError(TAG, "Settings problem", "Failed to save user settings - " + statusMessage, err);
							Toast.makeText(activity, activity.getString(R.string.message_http_request_failure), Toast.LENGTH_LONG).show();
						}
					}, true);
			restAccountUpdateNotifications.setRetryPolicyIncremental(3, 1000, 1.5);
			restAccountUpdateNotifications.makeRequest();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the load is cancelled here. A save started in onDismiss is not touched.
		if (restAccountGetNotificationSettings != null) {
			restAccountGetNotificationSettings.cancelRequest();
		}
	}
}
