package core.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus. Subscribers declare their handlers with @Subscribe.
 */
public class EventBusManager {
    private static EventBusManager instance = null;
    private EventBus eventBus = null;

    private EventBusManager() {
        eventBus = EventBus.builder().build();
    }

    public static EventBusManager instance() {
        synchronized (EventBusManager.class) {
            if (instance == null) {
                instance = new EventBusManager();
            }
            return instance;
        }
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    /**
     * A subscriber that is already registered stays registered once: the print services register
     * again on every reconnect.
     */
    public void register(Object subscriber) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }
}
