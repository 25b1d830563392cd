/*
 * Static helper for toString text; it mutates the builder passed in.
 */
package format;

/** Helpers that finish the text of a toString. */
public final class LogFormat {
    private LogFormat() {
    }

    /** Appends the last value and the closing character, and returns the text. */
    public static String appendLast(StringBuilder builder, boolean value, char end) {
        // A boolean is appended as true or false.
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
