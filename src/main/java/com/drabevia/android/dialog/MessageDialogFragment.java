/*
 * A configurable alert dialog that shows a title and message from string resources and lets
 * callers attach callbacks for OK, Cancel and close. Callers set the resources and callbacks
 * through the setters before the dialog is created, and onCreateDialog reads them to decide which
 * buttons exist. Every close path, whether a button or the back key, goes through closeThisDialog,
 * which dismisses the dialog and then notifies the close listener.
 */
package com.drabevia.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.KeyEvent;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseDialogFragment;

public class MessageDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {

    /**
     * Both stay zero unless setTitleAndMessage is called before the dialog is created.
     */
    @StringRes
    private int titleResId;
    @StringRes
    private int messageResId;

    /**
     * Button labels default to the app's ok and cancel strings and can be replaced through the two
     * text setters.
     */
    @StringRes
    private int okTextResource = R.string.ok;
    @StringRes
    private int cancelTextResource = R.string.cancel;

    private OnCloseListener onCloseListener;
    private OKButtonPress okButtonPress;
    private CancelButtonPress cancelButtonPress;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Non-cancellable, so back and outside touches do not dismiss the dialog on their own. The
        // key listener below handles back instead, so the close listener still runs.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                  @Override
                                  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                      // Consuming back by returning true keeps the default
                                      // handling away, and closeThisDialog makes back behave like
                                      // a plain close.
                                      if (keyCode == KeyEvent.KEYCODE_BACK) {
                                          closeThisDialog();
                                          return true;
                                      }
                                      return false;
                                  }
                              }
            );
        // The positive button appears when an OK callback exists or when no Cancel callback
        // exists. With neither set, the dialog shows a lone OK; with only Cancel set, only the
        // negative button; with both set, both buttons.
        if (okButtonPress != null || cancelButtonPress == null) {  // If only the cancelButtonPress is set then there is no positive button to deal with here
            builder.setPositiveButton(getString(okTextResource),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // May be null when the button was added only because neither callback
                            // was set.
                            if (okButtonPress != null) {
                                okButtonPress.okPressed();
                            }
                            closeThisDialog();
                        }
                    }
            );
        }
        // The negative button exists only when a Cancel callback is set.
        if(cancelButtonPress != null){
            builder.setNegativeButton(getString(cancelTextResource),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cancelButtonPress.cancelPressed();
                            closeThisDialog();
                        }
                    }
            );
        }
        return builder.create();
    }

    /**
     * Dismisses first, then notifies the listener, which is optional.
     */
    private void closeThisDialog() {
        dismiss();
        if (onCloseListener != null) {
            onCloseListener.dialogClosed();
        }
    }

    public void setTitleAndMessage(@StringRes int titleResId, @StringRes int messageResId) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    public interface OnCloseListener {
        void dialogClosed();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OKButtonPress {
        void okPressed();
    }

    public void setOkButtonPress(OKButtonPress okButtonPress) {
        this.okButtonPress = okButtonPress;
    }

    public interface CancelButtonPress {
        void cancelPressed();
    }

    public void setCancelButtonPress(CancelButtonPress cancelButtonPress) {
        this.cancelButtonPress = cancelButtonPress;
    }

    public void setOkTextResource(int okTextResource) {
        this.okTextResource = okTextResource;
    }

    public void setCancelTextResource(int cancelTextResource) {
        this.cancelTextResource = cancelTextResource;
    }
}
