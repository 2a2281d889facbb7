package core.generalErrorCode;

/**
 * Empty default; subclasses override the handler to react to the event.
 */
public class SubscriberGeneralErrorCode {

    public void onGeneralErrorCode(EventGeneralErrorCode event) {

    }
}
