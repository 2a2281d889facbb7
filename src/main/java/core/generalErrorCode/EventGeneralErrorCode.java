package core.generalErrorCode;

/**
 * Carries an error code sent by the server.
 */
public class EventGeneralErrorCode {

    private String errorCode = null;

    public EventGeneralErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
