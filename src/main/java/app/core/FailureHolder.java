/*
 * Immutable box; the constructor stores the throwable as given, with no null check.
 */
package app.core;

/** The failure a future completed with. */
public final class FailureHolder {
    public final Throwable exception;

    public FailureHolder(Throwable exception) {
        this.exception = exception;
    }
}
