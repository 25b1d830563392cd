/*
 * One static map shared by the whole process; the private constructor keeps the class from being
 * instantiated.
 */
package io.flutter.plugins.firebase.auth;

import java.util.HashMap;
import java.util.Map;

/** TOTP secrets handed to the Dart side, by secret key. */
public final class ResultCache {
    public static final Map<String, Object> cache = new HashMap<>();

    private ResultCache() {
    }
}
