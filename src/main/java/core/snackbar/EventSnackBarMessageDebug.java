/*
 * Event carrying a debug snackbar message string, set only by the constructor.
 */
package core.snackbar;

public class EventSnackBarMessageDebug {

    private String message = null;

    public EventSnackBarMessageDebug(String pStringMessage) {
        message = pStringMessage;
    }

    public String getMessage() {
        return message;
    }
}
