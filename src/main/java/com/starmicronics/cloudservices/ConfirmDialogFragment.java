/*
 * Shows a two-button confirmation whose title, message and positive label come from the arguments
 * bundle. Each button starts one of two AsyncTasks that the caller assigns to the fields before
 * the dialog is shown. create stores the texts, and onCreateDialog wires each button to run, which
 * starts the matching task if one is set.
 */
package com.starmicronics.cloudservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Asks a yes/no question; the positive button runs positiveTask, cancel runs negativeTask.
 */
public class ConfirmDialogFragment extends DialogFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE = "positive";

    /**
     * These are set directly by the caller after create. They are plain fields, not bundle
     * entries, so in a fragment the system rebuilds they are null and the buttons then start
     * nothing.
     */
    AsyncTask<Void, Void, ApiResult> positiveTask;
    AsyncTask<Void, Void, ApiResult> negativeTask;

    static ConfirmDialogFragment create(String title, String message, String positiveLabel) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        bundle.putString(POSITIVE, positiveLabel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(getArguments().getString(POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        run(positiveTask);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        run(negativeTask);
                    }
                })
                .create();
    }

    /**
     * A null task is skipped, so a button with no task only closes the dialog, as AlertDialog
     * dismisses after any button click.
     */
    private void run(AsyncTask<Void, Void, ApiResult> task) {
        if (task != null) {
            task.execute();
        }
    }
}
