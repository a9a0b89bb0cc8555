/*
 * A yes-or-no check that callers can ask whether it currently holds.
 */
package su.j2e.af.events;

public interface Condition {
    boolean isSatisfied();
}
