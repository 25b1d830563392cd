/*
 * success tells the outcome, and argument carries whatever value goes with it.
 */
package app.network;

/** Receives the outcome of a deferred call. */
public interface CallbackTarget {
    void onResult(boolean success, Object argument);
}
