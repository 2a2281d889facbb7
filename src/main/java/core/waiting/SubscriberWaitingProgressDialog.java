package core.waiting;

/**
 * Receives events about the waiting progress dialog
 */
public class SubscriberWaitingProgressDialog {
	/**
	 * Empty by default; subclasses override it to hide the dialog when the event arrives.
	 */
	public void onHideWaitingProgressDialog(EventHideWaitingProgressDialog event) {

	}
}
