/*
 * Adds the given value to the given collection as soon as it is constructed, and keeps both
 * references.
 */
package su.j2e.af.events;

import java.util.Collection;

public class Subscription<T> implements SubscriptionHandle<T> {
    private final T value;
    private final Collection<T> target;

    public Subscription(T value, Collection<T> listeners) {
        this.value = value;
        this.target = listeners;

        listeners.add(this.value);
    }

}
