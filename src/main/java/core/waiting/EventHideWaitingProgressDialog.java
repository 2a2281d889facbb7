package core.waiting;

/**
 * Event which help to hide waiting progress dialog outside {@link core.waiting.SubscriberWaitingProgressDialog}
 */
public class EventHideWaitingProgressDialog {
}
