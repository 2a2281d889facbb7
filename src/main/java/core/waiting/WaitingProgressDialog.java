/*
 * Shows a dialog fragment holding an animated dot progress bar while work is pending. initialize
 * puts the cancelable and touch-outside flags in the fragment arguments and keeps the cancel
 * listener in a field. onCreateDialog reads the flags back and starts the animation. Both a user
 * cancel and a call to dismiss run the listener and stop the animation.
 */
package core.waiting;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import fr.rentania.devicemanager.R;

/**
 * Cool animation for wait
 */
public class WaitingProgressDialog extends DialogFragment {
	private static final String CANCELABLE = "cancelable";
	private static final String OUT_SIDE_DISMISS = "outSideDismiss";

	private final Handler handler = new Handler();
	private DilatingDotsProgressBar progressBar;
	private DialogInterface.OnCancelListener cancelListener;
	private Runnable runnable;

	/**
	 * Create a waiting progress dialog with the given options
	 */
	public static WaitingProgressDialog initialize(boolean cancelable, boolean outSideDismiss, DialogInterface.OnCancelListener cancelListener) {
		WaitingProgressDialog waitingProgressDialog = new WaitingProgressDialog();
		waitingProgressDialog.setCancelListener(cancelListener);

		// The flags go into arguments because the framework keeps arguments when it recreates a
		// fragment; only the listener lives in a field.
		Bundle bundle = new Bundle();
		bundle.putBoolean(CANCELABLE, cancelable);
		bundle.putBoolean(OUT_SIDE_DISMISS, outSideDismiss);
		waitingProgressDialog.setArguments(bundle);

		return waitingProgressDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.waiting_process_dialog, null);
		this.progressBar = (DilatingDotsProgressBar) view.findViewById(R.id.progressBarDots);
		this.progressBar.showNow();
		Dialog dialog = new Dialog(getActivity(), R.style.loadingProgressDialog);
		dialog.setContentView(view);
		// Without arguments both flags are false, so the dialog closes neither on back press nor
		// on a touch outside it.
		boolean cancelable = (getArguments() != null && getArguments().getBoolean(CANCELABLE));
		dialog.setCancelable(cancelable);
		boolean outSideDismiss = (getArguments() != null && getArguments().getBoolean(OUT_SIDE_DISMISS));
		dialog.setCanceledOnTouchOutside(outSideDismiss);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
		// progressBar is assigned only in onCreateDialog, so onCancel and dismiss rely on the
		// dialog having been created first.
		this.progressBar.hideNow();
		super.onCancel(dialog);
	}

	@Override
	public void dismiss() {
		if (cancelListener != null) {
			// dismiss also notifies the listener, passing getDialog(), which is null if the dialog
			// was never created.
			cancelListener.onCancel(getDialog());
		}
		this.progressBar.hideNow();

		if (runnable != null && handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.dismiss();
	}

	/**
	 * @return whether the dialog has been created
	 */
	public boolean isShow() {
		// True once onCreateDialog has produced the dialog; it does not check whether the window
		// is currently visible.
		return getDialog() != null;
	}

	/**
	 * what we do when end of waiting
	 */
	public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
}
