/*
 * Event object carrying a snackbar message string, set only by the constructor.
 */
package core.snackbar;

@SuppressWarnings("unused")
public class EventSnackBarMessage {

    private String message = null;

    public EventSnackBarMessage(String pStringMessage) {
        message = pStringMessage;
    }

    public String getMessage() {
        return message;
    }
}
