/*
 * Supplier-style interface: get takes no arguments and may return any object.
 */
package q1;

/** Gives a value. */
public interface b_2 {
    Object get();
}
