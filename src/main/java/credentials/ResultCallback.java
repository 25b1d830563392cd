/*
 * invoke receives the finished call's result as an untyped Object.
 */
package credentials;

/** Takes the result of a finished call. */
public interface ResultCallback {
    void invoke(Object result);
}
