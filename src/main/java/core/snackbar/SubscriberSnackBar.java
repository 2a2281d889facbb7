/*
 * Handlers for the three snackbar event types; every method body is empty.
 */
package core.snackbar;

public class SubscriberSnackBar {
    public void onSnackBar(EventSnackBar event) {
    }

    public void onSnackBarMessage(EventSnackBarMessage event) {
    }

    public void onSnackBarMessageDebug(EventSnackBarMessageDebug event) {
    }
}
