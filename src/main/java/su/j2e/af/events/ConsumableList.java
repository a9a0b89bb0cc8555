/*
 * Wraps a list that can be walked with for-each or handed item by item to a ValueAcceptor.
 */
package su.j2e.af.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConsumableList<T> implements Iterable<T> {
    public static <T> ConsumableList<T> create() {
        return new ConsumableList<>(new ArrayList<T>());
    }

    private final List<T> items;


    private ConsumableList(List<T> items) {
        this.items = items;
    }


    protected ConsumableList() {
        this(new ArrayList<T>());
    }

    /**
     * Passes each item to the acceptor in list order and returns this for chaining. The list
     * itself is left unchanged.
     */
    public ConsumableList<T> consumeAll(ValueAcceptor<T> acceptor) {
        for (T t : items) {
            acceptor.accept(t);
        }
        return this;
    }


    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
