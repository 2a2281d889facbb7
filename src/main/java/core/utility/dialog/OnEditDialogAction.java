/*
 * Receives the single text the password dialogs collect, or a cancel.
 */
package core.utility.dialog;

public interface OnEditDialogAction {
    void onEdited(String text);
    void onCancel();
}
