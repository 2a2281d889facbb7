/*
 * Callback pair for a dialog the user either accepts or cancels.
 */
package core.utility.dialog;

public interface OnConfirmDialogAction {
    void onCancel();
    void onAccept();
}
