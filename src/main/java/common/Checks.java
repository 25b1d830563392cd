/*
 * Static guards that return their argument, so a check can wrap an expression. null fails with
 * NullPointerException, and a null or zero-length string fails with IllegalArgumentException.
 */
package common;

/** Argument checks. */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
