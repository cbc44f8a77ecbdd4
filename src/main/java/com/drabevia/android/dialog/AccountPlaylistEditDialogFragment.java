/*
 * Presents an alert dialog that either creates a playlist or edits the one passed to
 * setAccountPlaylist, and sends the change to the REST service. A non-empty title, submitted by
 * the OK button or the Enter key, disables OK and issues a create or an update request built from
 * the shared session data. An empty title shows a toast and keeps the dialog open. On success the
 * activity records the modification, the dialog closes and the optional saved listener gets the
 * playlist. On failure the error is logged, a toast is shown and the dialog closes.
 * setAccountPlaylist must be called before the dialog is created, because onCreateDialog uses it
 * to choose the title and prefill the fields.
 */
package com.drabevia.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drabevia.android.AccountPlaylistModificationEnum;
import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountPlaylistsCreate;
import com.drabevia.android.rest.account.RestAccountPlaylistsUpdate;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.request.account.RequestCreateAccountPlaylist;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateAccountPlaylist;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.ResponseId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

public class AccountPlaylistEditDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {
    public static final String TAG = "PlaylistEditDialog";

    private EditText playlistTitle;
    private CheckBox checkPrivate;
    private AccountPlaylistView accountPlaylist;
    private AlertDialog dialog;
    private PlaylistSavedListener playlistSavedListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog builder hosts the view.
        View contents = activity.getLayoutInflater().inflate(R.layout.dialog_account_playlist_edit, null, false);
        playlistTitle = (EditText)contents.findViewById(R.id.playlistTitle);
        checkPrivate = (CheckBox)contents.findViewById(R.id.checkPrivate);
        // Tapping anywhere on the checkbox row toggles the box, not just tapping the box itself.
        contents.findViewById(R.id.layoutCheckbox).setOnClickListener(new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View view) {
                                                                              checkPrivate.setChecked(!checkPrivate.isChecked());
                                                                          }
                                                                      }
        );

        // Prefills only in edit mode. A null playlist means create mode, which also selects the
        // dialog title below.
        if (accountPlaylist != null) {
            playlistTitle.setText(accountPlaylist.getTitle());
            checkPrivate.setChecked(accountPlaylist.isPrivate());
        }

        // setCancelable(false) here and setCanceledOnTouchOutside(false) below stop back presses
        // and outside taps from closing the dialog. The positive button gets a null listener and
        // is wired up in onResume instead.
        dialog = new AlertDialog.Builder(activity)
        .setCancelable(false)
        .setTitle(getString((accountPlaylist == null ? R.string.text_create_new_playlist : R.string.text_edit_playlist)))
        .setView(contents)
        .setPositiveButton(getString(R.string.ok), null)
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel just closes the dialog, without a request or a callback.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        })
        .create();

        dialog.setCanceledOnTouchOutside(false);
        // Requesting focus once the dialog is shown fires the focus listener below, which moves
        // the caret to the end and forces the soft keyboard open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AccountPlaylistEditDialogFragment.this.playlistTitle.requestFocus();
            }
        });
        playlistTitle.setOnKeyListener(keyPressListener);
        playlistTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                   @Override
                                                   public void onFocusChange(View view, boolean hasFocus) {
                                                       if (hasFocus) {
                                                           playlistTitle.setSelection(playlistTitle.getText().length());
                                                           dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                                       }
                                                   }
                                               }
        );

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Override the default 'save and dismiss' code on the PositiveButton
        // so we can do validation and leave the dialog on screen if the data is not valid
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Done in onResume because AlertDialog.getButton returns the button only after the dialog
        // has been shown, which happens after onCreateDialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateFormDataForSave();
            }
        });
    }

    /**
     * Detaches itself before submitting, so a repeated Enter cannot start a second save.
     * validateFormDataForSave reattaches it only when validation fails.
     */
    private View.OnKeyListener keyPressListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == EditorInfo.IME_ACTION_DONE)) {
                playlistTitle.setOnKeyListener(null);
                validateFormDataForSave();

                // Returning true consumes the key event, so the EditText does not handle it as
                // well.
                return true;
            }

            return false;
        }
    };

    /**
     * The title is read as typed with no trimming, so only a completely empty field is rejected; a
     * title made of spaces passes.
     */
    private void validateFormDataForSave() {
        final String newTitle = playlistTitle.getText().toString();
        if (newTitle.length() > 0) {
            LayoutUtils.hideImeKeyboardFor(activity, playlistTitle);
            // Disabling OK blocks a second request from another tap while this one is in flight.
            // It is not re-enabled, because both the success and the failure path dismiss the
            // dialog.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            if (accountPlaylist == null) {
                createPlaylist(newTitle, checkPrivate.isChecked());
            }
            else {
                // Edit mode changes the passed-in playlist object in place before the request is
                // sent, so the caller's instance carries the new values from this point on.
                accountPlaylist.setTitle(newTitle);
                accountPlaylist.setPrivate(checkPrivate.isChecked());
                updatePlaylist(accountPlaylist);
            }
        }
        else {
            // The Enter path detached the key listener before validating, so it is restored here
            // to allow another attempt.
            Toast.makeText(activity, R.string.enter_title, Toast.LENGTH_LONG).show();
            playlistTitle.setOnKeyListener(keyPressListener);
        }
    }

    private void createPlaylist(final String title, final boolean isPrivate) {
        // Besides the session's client, mode, token, session, country, language and age plus the
        // app version fields, the request carries the privacy flag and then the title.
        RequestCreateAccountPlaylist requestCreateAccountPlaylist = new RequestCreateAccountPlaylist(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode,
                                                                                                     AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
                                                                                                     "X87ZQA", SessionInfo.INSTANCE.accessToken,
                                                                                                     SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
                                                                                                     SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age,
                                                                                                     isPrivate, title
        );
        // The server returns only the new id, so the playlist view is built locally from that id
        // plus the submitted title and flag, with 0 as its last field.
        RestAccountPlaylistsCreate create = new RestAccountPlaylistsCreate(SessionInfo.INSTANCE.restUrl, requestCreateAccountPlaylist, new RestRequestResponseListener<ResponseId>() {
            @Override
            public void success(ResponseId response) {
                playlistHasBeenSaved(new AccountPlaylistView(response.getId(), title, isPrivate, 0L), true);
            }

            @Override
            public void failure(StatusEnum status, String message, Throwable networkException) {
                playlistFailedToBeSaved(status, message, networkException);
            }
        }, true
        );
        create.setRetryPolicyIncremental(3,
                                         1000,
                                         1.5
        );
        create.makeRequest();
    }

    private void updatePlaylist(final AccountPlaylistView originalPlaylist) {
        // Carries the same session fields as create, then the playlist id ahead of the already
        // updated privacy flag and title.
        RequestUpdateAccountPlaylist requestUpdateAccountPlaylist = new RequestUpdateAccountPlaylist(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode,
                                                                                                     AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
                                                                                                     "X87ZQA", SessionInfo.INSTANCE.accessToken,
                                                                                                     SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
                                                                                                     SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age,
                                                                                                     originalPlaylist.getId(), originalPlaylist.isPrivate(), originalPlaylist.getTitle()
        );
        RestAccountPlaylistsUpdate update = new RestAccountPlaylistsUpdate(SessionInfo.INSTANCE.restUrl, requestUpdateAccountPlaylist, new RestRequestResponseListener<ResponseEmpty>() {
            @Override
            public void success(ResponseEmpty response) {
                // An update returns an empty body, so the locally changed object is reported as
                // the saved playlist.
                playlistHasBeenSaved(originalPlaylist, false);
            }

            @Override
            public void failure(StatusEnum status, String message, Throwable networkException) {
                playlistFailedToBeSaved(status, message, networkException);
            }
        }, true
        );
        update.setRetryPolicyIncremental(3,
                                         1000,
                                         1.5
        );
        update.makeRequest();
    }

    /**
     * Closes the dialog without calling the saved listener, so a dialog waiting on this save gets
     * no callback.
     */
    private void playlistFailedToBeSaved(StatusEnum status, String message, Throwable exception) {
        VZAlert.logError(TAG, "Account Playlist update failed", "Failed to save accountPlaylist:" + status + ":" + message, exception);
        Toast.makeText(activity, R.string.message_error, Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    /**
     * Keeps the saved playlist so the fragment now refers to the stored version. The activity is
     * told whether the playlist was created or changed, and the dialog is dismissed before the
     * listener runs.
     */
    private void playlistHasBeenSaved(AccountPlaylistView accountPlaylist, boolean isBrandNew) {
        this.accountPlaylist = accountPlaylist;
        activity.trackAccountPlaylistModification(accountPlaylist.getId(), (isBrandNew ? AccountPlaylistModificationEnum.CREATED : AccountPlaylistModificationEnum.CHANGED));
        dialog.dismiss();
        if (playlistSavedListener != null) {
            playlistSavedListener.saved(accountPlaylist);
        }
    }

    public void setAccountPlaylist(AccountPlaylistView accountPlaylist) {
        this.accountPlaylist = accountPlaylist;
    }

    public void setPlaylistSavedListener(PlaylistSavedListener playlistSavedListener) {
        this.playlistSavedListener = playlistSavedListener;
    }

    /**
     * Called once per successful save with the playlist as stored, which after a create includes
     * the server-issued id.
     */
    public interface PlaylistSavedListener {
        void saved(AccountPlaylistView playlist);
    }
}
