/*
 * Fixed set of six HTTP status codes: 408, 429, 500, 502, 503 and 504.
 */
package app.network;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class RetryableStatusCodes {
    public static final Set RETRYABLE_CODES;

    static {
        RETRYABLE_CODES = SetsKt.setOf(new Integer[] { 408, 429, 500, 502, 503, 504 });
    }

}
