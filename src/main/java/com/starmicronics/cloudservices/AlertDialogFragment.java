/*
 * Builds a one-button alert whose tag, title and message are kept in the arguments bundle, so a
 * fragment that the system recreates still has them. create fills the bundle, show reads the tag
 * back from it, and onCreateDialog reads the title and message when the dialog is built.
 */
package com.starmicronics.cloudservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A title and a message with an OK button, shown under the tag its dialog id names.
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Bundle keys. create writes them, and show and onCreateDialog read them back.
     */
    private static final String TAG = "tag";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    static AlertDialogFragment create(Activity activity, int dialogId, String title, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        // The tag is the text of the string resource dialogId, resolved now through the activity,
        // so show needs no context.
        bundle.putString(TAG, activity.getString(dialogId));
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    void show(FragmentManager manager) {
        show(manager, getArguments().getString(TAG));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on OK means the button only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
