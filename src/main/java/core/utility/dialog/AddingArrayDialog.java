/*
 * Builds a list dialog from a title and a string array kept in the arguments bundle. The listener
 * is kept in a plain field set by initialize. onCreateDialog reads the items once, and the click
 * handler indexes that same array, so the text passed on matches the row tapped.
 */
package core.utility.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Lists items under a title; a tap hands the item's position and text to the listener and closes
 * the dialog.
 */
public class AddingArrayDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String ITEMS = "items";
    /**
     * Not stored in the bundle, so it is null in a fragment the system recreates. The null check
     * then lets a tap simply close the dialog.
     */
    private AddingArrayDialogListener addingArrayDialogListener = null;

    public static AddingArrayDialog initialize(String pTitle, String[] pItems, AddingArrayDialogListener pAddingArrayDialogListener) {
        AddingArrayDialog addingArrayDialog = new AddingArrayDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, pTitle);
        bundle.putStringArray(ITEMS, pItems);
        addingArrayDialog.setArguments(bundle);
        addingArrayDialog.addingArrayDialogListener = pAddingArrayDialogListener;
        return addingArrayDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the anonymous listener can index it. which is the tapped row's position:
        // tapping the second of {"A","B"} passes 1 and "B".
        final String[] items = getArguments().getStringArray(ITEMS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (addingArrayDialogListener != null) {
                            addingArrayDialogListener.onAddingArrayDialogClick(which, items[which]);
                        }
                    }
                }).create();
    }
}
