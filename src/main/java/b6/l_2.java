/*
 * Static helpers that each walk an Iterable once through its iterator; a null iterable throws.
 */
package b6;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Collection helpers. */
public final class l_2 {
    private l_2() {
    }

    /** The first element, or null when there is none. */
    public static Object A(Iterable<?> iterable) {
        // An empty iterable and one whose first element is null both give null.
        Iterator<?> iterator = iterable.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /** The elements as a new list. */
    public static <T> List<T> c0(Iterable<? extends T> iterable) {
        // This always builds a fresh ArrayList, even when the input is a list, so changing the
        // result never touches the source.
        List<T> list = new ArrayList<>();
        for (T element : iterable) {
            list.add(element);
        }
        return list;
    }
}
