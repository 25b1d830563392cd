/*
 * Single callback method receiving an untyped result and returning nothing.
 */
package query;

/** Takes the result of a finished call. */
public interface ExprCallback {
    void invoke(Object result);
}
