/*
 * Type handed back to subscribers; it declares no methods.
 */
package su.j2e.af.events;

public interface SubscriptionHandle<T> {
}
