/*
 * A DialogFragment that shows the loading_process_dialog layout in a styled Dialog. initialize
 * builds it, putting the cancelable and outside-touch flags into the fragment arguments. A single
 * cancel listener is called both when the user cancels and when dismiss is called from code.
 */
package core.loading;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import fr.rentania.devicemanager.R;

public class LoadingProgressDialog extends DialogFragment {
    private static final String CANCELABLE = "cancelable";
    private static final String OUT_SIDE_DISMISS = "outSideDismiss";
    private final Handler handler = new Handler();
    private DialogInterface.OnCancelListener cancelListener;
    private Runnable runnable;

    public LoadingProgressDialog() {
    }

    /**
     * The flags go into the arguments Bundle, which the framework restores with the fragment,
     * while the listener is held only in a field.
     */
    public static LoadingProgressDialog initialize(boolean cancelable, boolean outSideDismiss, DialogInterface.OnCancelListener cancelListener) {
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog();
        loadingProgressDialog.setCancelListener(cancelListener);
        Bundle args = new Bundle();
        args.putBoolean(CANCELABLE, cancelable);
        args.putBoolean(OUT_SIDE_DISMISS, outSideDismiss);
        loadingProgressDialog.setArguments(args);
        return loadingProgressDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.loading_process_dialog, null);
        Dialog dialog = new Dialog(getActivity(), R.style.loadingProgressDialog);
        dialog.setContentView(layout);
        // Without arguments, for example when the no-arg constructor is used directly, both flags
        // end up false, so neither back nor an outside touch cancels the dialog.
        dialog.setCancelable((getArguments() != null) && getArguments().getBoolean(CANCELABLE));
        dialog.setCanceledOnTouchOutside((getArguments() != null) && getArguments().getBoolean(OUT_SIDE_DISMISS));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    /**
     * Dismissing from code also reports to cancelListener, so callers get the same callback as a
     * user cancel; getDialog() is null if onCreateDialog has not run yet.
     */
    @Override
    public void dismiss() {
        if (cancelListener != null) {
            cancelListener.onCancel(getDialog());
        }
        if ((runnable != null) && (handler != null)) {
            handler.removeCallbacks(runnable);
        }
        super.dismiss();
    }

    /**
     * True once the dialog has been created; this does not check Dialog.isShowing().
     */
    public boolean isShow() {
        return getDialog() != null;


    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
