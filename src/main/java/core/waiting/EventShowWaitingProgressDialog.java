package core.waiting;

import android.content.DialogInterface;

/**
 * @see {@link EventHideWaitingProgressDialog} for hide outside {@link SubscriberWaitingProgressDialog}
 */
public class EventShowWaitingProgressDialog {
	private DialogInterface.OnCancelListener cancelListener = null;

	/**
	 * The listener may be null, and getCancelListener then returns null.
	 */
	public EventShowWaitingProgressDialog(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * @return how to cancel waiting progress when user want
	 */
	public DialogInterface.OnCancelListener getCancelListener() {
		return cancelListener;
	}
}
