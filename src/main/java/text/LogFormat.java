/*
 * Static helper; builder returns a new StringBuilder, e.g. ("x=", 5, ";") gives x=5;.
 */
package text;

public final class LogFormat {
    private LogFormat() {
    }

    public static StringBuilder builder(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
