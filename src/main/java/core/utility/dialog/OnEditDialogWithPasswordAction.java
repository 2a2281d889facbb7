/*
 * Receives current and new password; current is null without a prior password.
 */
package core.utility.dialog;

public interface OnEditDialogWithPasswordAction {
    void onEdited(String currentPassword, String newPassword);
    void onCancel();
}
