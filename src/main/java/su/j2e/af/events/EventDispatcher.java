package su.j2e.af.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class EventDispatcher {
    /**
     * A HashSet, so subscribing the same receiver twice keeps one entry and dispatch order is not
     * defined.
     */
    private final Collection<EventReceiver> listeners = new HashSet<>();
    /**
     * Stored only; nothing shown here checks the listener count against it.
     */
    private final int limit;

    /**
     * Create EventDispatcher with limit
     * @param limit stored listeners limit
     */
    public EventDispatcher(int limit) {
        this.limit = limit;
    }

    /**
     * Create EventDispatcher with limit -1
     */
    public EventDispatcher() {
        // -1 is the value used when no limit is given.
        this(-1);
    }

    /**
     * Dispatch event
     * @param eventType type of event
     * @param args event arguments
     */
    public void dispatch(final int eventType, Object... args) {
        // Receivers are called in set iteration order; a copy is iterated, so a receiver that
        // subscribes during dispatch gets the next event.
        for (EventReceiver l : new ArrayList<>(this.listeners)) {
            l.onEvent(eventType, args);
        }
    }


    /**
     * Subscribe EventDispatcher with EventReceiver
     * @param receiver to subscribe
     * @return subscription handle
     */
    public SubscriptionHandle<EventReceiver> subscribe(EventReceiver receiver) {
        // Adding happens inside the Subscription constructor, so the receiver is registered once
        // this returns.
        return new Subscription<>(receiver, this.listeners);
    }
}
