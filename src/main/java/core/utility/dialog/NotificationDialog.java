/*
 * Builds the dialog from the stored message, with string resources for the title and button label.
 * initialize puts the message in the arguments and the callback in a field. The button's listener
 * calls the callback only when it is set.
 */
package core.utility.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import fr.rentania.devicemanager.R;

/**
 * Shows a message with a single OK button, which calls onAccept. The message lives in the
 * arguments; the listener is a plain field, so a recreated fragment only dismisses.
 */
public class NotificationDialog extends DialogFragment {

    private static final String MESSAGE = "message";
    private OnNotificationDialogAction onNotificationDialogAction = null;

    public static NotificationDialog initialize(String pMessage, OnNotificationDialogAction pOnNotificationDialogAction) {
        NotificationDialog notificationDialog = new NotificationDialog();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE, pMessage);
        notificationDialog.setArguments(bundle);
        notificationDialog.onNotificationDialogAction = pOnNotificationDialogAction;
        return notificationDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title and OK label are app string resources resolved through the activity. Only the
        // message differs from one dialog to the next.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notification)
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no callback a tap only closes the dialog, since AlertDialog
                        // dismisses after any button click.
                        if (onNotificationDialogAction != null) {
                            onNotificationDialogAction.onAccept();
                        }
                    }
                }).create();
    }
}
