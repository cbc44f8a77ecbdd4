/*
 * Asks the user to accept or reject a notification setting and saves the choice to the server.
 * Either button records an analytics label, disables both buttons and sends an account
 * notification update carrying the choice. On success it stores a "PREFS_SHOWN_STAR_HELP"
 * preference, marks userSavedPreferences, shows a toast and dismisses the dialog. On failure it
 * logs, shows a toast and re-enables the buttons so the user can retry. Dismissing without
 * pressing a button records "Cancel" and then forwards to an optional caller listener.
 */
package com.drabevia.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountUpdateNotifications;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateNotifications;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

public class StarHelpDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {
    private final static String TAG = "StarHelpDialogFragment";

    /**
     * Stays true until any button press. trackAnalytic clears it so that a later dismissal does
     * not also record "Cancel", even after a failed save.
     */
    private boolean trackCancelledAnalytic = true;

    private Button btnAccept;
    private Button btnReject;
    /**
     * Kept so the success callback can close the dialog.
     */
    private Dialog dialog;

    private String actionForAnalytics;
    private boolean userSavedPreferences;

    /**
     * Holds the in-flight request; both callbacks reset it to null.
     */
    private RestAccountUpdateNotifications restAccountUpdateNotifications;

    private DialogHasBeenDismissedListener customDismissedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Lets a tap outside the dialog close it without choosing either option.
        dialog.setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_starhelp, container, false);

        btnAccept = (Button) view.findViewById(R.id.btn_accept);
        btnReject = (Button) view.findViewById(R.id.btn_reject);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackAnalytic("Yes");

                // Disabling both buttons stops a second request while one is pending. The buttons
                // are re-enabled only in the failure callback.
                setEnabledStateOnAllButtons(false);
                saveNotificationSettings(true);
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackAnalytic("No");

                setEnabledStateOnAllButtons(false);
                saveNotificationSettings(false);
            }
        });

        // Records "Cancel" only if no button was pressed before dismissal, then notifies the
        // caller's listener when one is set.
        setDialogHasBeenDismissedListener(new DialogHasBeenDismissedListener() {
            @Override
            public void dismissed() {
                if (trackCancelledAnalytic) {
                    trackAnalytic("Cancel");
                }

                if (customDismissedListener != null) {
                    customDismissedListener.dismissed();
                }
            }
        });

        return view;
    }

    private void saveNotificationSettings(final boolean userHasAccepted) {
        // The request carries session fields and the user's choice, which is passed twice,
        // followed by the fixed values false and true.
        restAccountUpdateNotifications = new RestAccountUpdateNotifications(
                SessionInfo.INSTANCE.restUrl, new RequestUpdateNotifications(
                SessionInfo.INSTANCE.client,
                SessionInfo.INSTANCE.applicationMode,
                AppConstants.APPLICATION_VERSION,
                AppConstants.APPLICATION_VERSION_DETAIL,
                "X87ZQA",
                SessionInfo.INSTANCE.accessToken,
                SessionInfo.INSTANCE.sessionId,
                SessionInfo.INSTANCE.countryId,
                SessionInfo.INSTANCE.language,
                SessionInfo.INSTANCE.age,
                userHasAccepted,
                userHasAccepted,
                false,
                true),
                new RestRequestResponseListener<ResponseEmpty>() {
                    @Override
                    public void success(ResponseEmpty responseEmpty) {
                        restAccountUpdateNotifications = null;
                        // The preference is written only on success, so a failed save leaves it
                        // unset.
                        SharedPreferencesUtil.saveBooleanToPreferences(activity, "PREFS_SHOWN_STAR_HELP", true);

                        userSavedPreferences = true;

                        // If the toast throws, the dismiss below still runs.
                        try {
                            Toast.makeText(activity, getString(R.string.text_settings_updated), Toast.LENGTH_SHORT).show();
                        } catch (IllegalStateException e) {
                            // the fragment may already be detached at this stage
                        }

                        // close dialog
                        dialog.dismiss();
                    }

                    @Override
                    public void failure(StatusEnum status, String statusMessage, Throwable exception) {
                        restAccountUpdateNotifications = null;

                        VZAlert.logError(TAG, "Settings problem", "Failed to save user settings - " + statusMessage, exception);

                        try {
                            Toast.makeText(
                                    activity,
                                    getString(R.string.message_http_request_failure),
                                    Toast.LENGTH_LONG
                            ).show();
                        } catch (IllegalStateException e) {
                            // the fragment may already be detached at this stage
                        }

                        // enable buttons so the user can try again
                        btnAccept.setEnabled(true);
                        btnReject.setEnabled(true);
                    }
                }, true
        );
        // Retry settings are applied before makeRequest starts the call.
        restAccountUpdateNotifications.setRetryPolicyIncremental(3, 1000, 1.5);
        restAccountUpdateNotifications.makeRequest();
    }

    private void setEnabledStateOnAllButtons(boolean enabled) {
        btnAccept.setEnabled(enabled);
        btnReject.setEnabled(enabled);
    }

    private void trackAnalytic(String labelForAnalytics) {
        // The flag is cleared even when actionForAnalytics is null, so pressing a button always
        // suppresses the later "Cancel".
        trackCancelledAnalytic = false;

        if (actionForAnalytics != null) {
            AnalyticManager.INSTANCE.trackAnalytic(
                    new AnalyticEvent(activity.getCurrentlyShownFragmentScreenName(), AnalyticLogStyle.EVENT, AnalyticEventCategory.Star_is_born_interaction, actionForAnalytics, labelForAnalytics)
            );
        }
    }

    /**
     * Returns true only after a successful save; cancelling or a failed save leaves it false.
     */
    public boolean isUserSavedPreferences() {
        return userSavedPreferences;
    }

    /**
     * Should be set before the user interacts with the dialog; while it is null, no analytics
     * events are sent from this dialog.
     */
    public void setActionForAnalytics(String actionForAnalytics) {
        this.actionForAnalytics = actionForAnalytics;
    }

    /**
     * Called from the dismissal handler after the optional "Cancel" analytics event.
     */
    public void setCustomDismissedListener(DialogHasBeenDismissedListener customDismissedListener) {
        this.customDismissedListener = customDismissedListener;
    }
}
