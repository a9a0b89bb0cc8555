/*
 * Callback that takes one primitive int value.
 */
package su.j2e.af.events;

public interface IntAcceptor {
    void accept(int intValue);
}
