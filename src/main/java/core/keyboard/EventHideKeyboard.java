package core.keyboard;

/**
 * Carries no data; its type alone is the request.
 */
public class EventHideKeyboard {
}
