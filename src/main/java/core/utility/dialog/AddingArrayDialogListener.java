/*
 * Callback interface reporting an int index and String content on click.
 */
package core.utility.dialog;

public interface AddingArrayDialogListener {
    void onAddingArrayDialogClick(int index, String content);
}
