package su.j2e.af.events;

/**
 * Receives every event dispatched by an EventDispatcher it is subscribed to.
 */
public interface EventReceiver {
    /**
     * On event listener
     * @param eventType type of event
     * @param args arguments
     */
    void onEvent(int eventType, Object... args);
}
