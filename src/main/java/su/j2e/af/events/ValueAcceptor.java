/*
 * Callback that takes one value of type T; ConsumableList feeds it items.
 */
package su.j2e.af.events;

public interface ValueAcceptor<T> {
    void accept(T value);
}
