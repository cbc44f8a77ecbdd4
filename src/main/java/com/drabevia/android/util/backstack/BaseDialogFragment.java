package com.drabevia.android.util.backstack;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.util.Log;

/**
 * Base dialog fragment to provide easy funtionality.
 * <p/>
 * To be notified when the dialog has actually been dismissed, pass in a listener using
 * #setDialogHasBeenDismissedListener(DialogHasBeenDismissedListener)
 */
public abstract class BaseDialogFragment<ACTIVITY extends BackstackFragmentActivity, DIRTY_ELEMENT> extends DialogFragment implements BackstackFragment<DIRTY_ELEMENT> {
    private static final String TAG = "BaseDialogFragment";

    /**
     * Lets callers learn when the dialog is gone, since dismissal completes asynchronously.
     */
    public interface DialogHasBeenDismissedListener {

        /**
         * This is invoked after the dialog has been dismissed
         */
        void dismissed();
    }

    protected ACTIVITY activity;

    protected DialogHasBeenDismissedListener dialogHasBeenDismissedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept in a field so subclasses can reach the typed host activity; refreshed again on
        // resume in case the activity was recreated.
        activity = (ACTIVITY) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, getClass().getName() + " > onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, getClass().getName() + " > onResume" + isFragmentVisible());
        activity = (ACTIVITY) getActivity();
    }

    @Override
    public boolean isFragmentVisible() {
        return isVisible();
    }

    // Dialogs should never return any dirty elements as they get closed and re-opened.
    // So overriding this for the time being to make this final.
    @Override
    public final boolean containsDirtyElements() {
        // Always false, so the shared display logic never asks a dialog to refresh.
        return false;
    }

    // Because dialogs shouldn't have dirty elements, shouldn't have anything sent to them
    // Making this final so can't change it.
    @Override
    public final void setDirtyElement(DIRTY_ELEMENT dirtyElement) {

    }

    // Because dialogs shouldn't have dirty elements, there is nothing to refresh
    @Override
    public void refreshDirtyElements() {

    }

    @Override
    public boolean handledBackPress() {
        return false;
    }

    public void setDialogHasBeenDismissedListener(DialogHasBeenDismissedListener dialogHasBeenDismissedListener) {
        this.dialogHasBeenDismissedListener = dialogHasBeenDismissedListener;
    }

    /**
     * The listener fires only after the superclass has processed the dismissal, and only if one
     * was set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogHasBeenDismissedListener != null) {
            dialogHasBeenDismissedListener.dismissed();
        }
    }
}
