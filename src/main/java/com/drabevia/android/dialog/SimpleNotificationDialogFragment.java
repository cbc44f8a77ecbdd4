/*
 * Shows a notification as a dialog with a title, a message, an optional image and a row of buttons
 * built from the notification's actions. setNotification must be called before the view is
 * created, because onCreateView reads the field directly. Only actions whose event is OK or CANCEL
 * become buttons; any others are logged and skipped. If no button results, a default OK button is
 * added. A click may report back through the hosting activity, and then the dialog is dismissed.
 */
package com.drabevia.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.android.view.FSJoeyButton;
import com.drabevia.gangnam.common.domain.enums.NotificationEventEnum;
import com.drabevia.gangnam.dc.domain.notification.NotificationActionView;
import com.drabevia.gangnam.dc.domain.notification.NotificationView;

public class SimpleNotificationDialogFragment extends BaseDialogFragment<DrabeViaActivity, DirtyElementEnum> {

    public static final String TAG = "PlaylistChooseDialog";
    private NotificationView notification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Removes the title bar. Window.requestFeature must run before the dialog's content is
        // set, which is why it happens at view creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_simple_notification, container, false);
        LinearLayout buttonsHolder = (LinearLayout) view.findViewById(R.id.buttonsHolder);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(notification.getTitle());

        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(notification.getMessage());

        ImageView image = (ImageView) view.findViewById(R.id.image);
        // A null URL sets the image view to GONE so it takes no layout space. Otherwise Universal
        // Image Loader loads the image into the view.
        if (notification.getImageUrl() == null) {
            image.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(notification.getImageUrl(), image, VzImageLoadingListener.INSTANCE);
        }

        // One LayoutParams object is shared by every button. Weight 1 on each makes the buttons
        // split the holder's spare space equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(0, 0, 0, 0);

        for (NotificationActionView action : notification.getActions()) {
            NotificationEventEnum event = action.getEvent();
            // A null event means the raw value has no matching enum constant in this client, so
            // the action gets no button.
            if (event == null) {
                Log.w(TAG, "Received a button but the event is not supported by this version, the raw value is:" + action.getEventRaw());
                continue;
            }

            String buttonText = null;
            switch (event) {
                case OK:
                    buttonText = getString(R.string.ok);
                    break;
                case CANCEL:
                    buttonText = getString(R.string.cancel);
                    break;
                default:
                    Log.w(TAG, "Received a button event but the type is not supported by this version, the raw value is:" + action.getEventRaw());
            }

            // buttonText stays null for any event other than OK or CANCEL. For example, actions
            // [OK, unmapped, CANCEL] yield two buttons.
            if (buttonText != null) {
                buttonsHolder.addView(buildButton(layoutParams, buttonText, action.isAcknowledgeServer(), action.getEvent(), action.getLabel()));
            }
        }

        // This fallback gives the dialog a way to close when no action produced a button. The
        // default OK acknowledges with a null event and a null label.
        if (buttonsHolder.getChildCount() == 0) {
            buttonsHolder.addView(buildButton(layoutParams, getString(R.string.ok), true, null, null));
        }

        return view;
    }

    /**
     * Builds a button whose server-supplied label, when non-null, overrides the localized text.
     * The click handler captures the acknowledge flag, the event and the label.
     */
    private Button buildButton(LinearLayout.LayoutParams layoutParams, String text, final boolean acknowledgeServer, final NotificationEventEnum notificationEvent,
                               final String label) {
        Button button = new FSJoeyButton(activity);
        button.setLayoutParams(layoutParams);
        button.setText(label != null ? label : text);
        button.setTextSize(14);
        button.setPadding(5, 2, 5, 2);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives the notification, the event (null for the fallback button)
                // and the label. dismiss runs whether or not the server is acknowledged.
                if (acknowledgeServer) {
                    activity.acknowledgeNotification(notification, notificationEvent, label);
                }
                dismiss();
            }
        });
        return button;
    }

    /**
     * Must be called before the view is created; a null notification makes onCreateView throw.
     */
    public void setNotification(NotificationView notification) {
        this.notification = notification;
    }
}
