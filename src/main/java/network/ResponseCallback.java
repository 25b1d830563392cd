/*
 * Single-method callback; the result is passed as an untyped Object.
 */
package network;

/** Takes the result of a finished call. */
public interface ResponseCallback {
    void invoke(Object result);
}
