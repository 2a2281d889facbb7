/*
 * Callback for a dialog whose only action is accepting it.
 */
package core.utility.dialog;

public interface OnNotificationDialogAction {
    void onAccept();
}
