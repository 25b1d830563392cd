/*
 * Builds a three-element list for a failure, taking the code from a FirebaseAuthException and
 * always leaving details null.
 */
package errors;

import com.google.firebase.auth.FirebaseAuthException;
import java.util.ArrayList;

/** Turns an exception into the error list the Dart side reads: code, message, details. */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static Object toFlutterError(Exception e) {
        ArrayList<Object> error = new ArrayList<>(3);
        // Other exceptions keep "unknown"; a null exception gives ["unknown", null, null].
        String code = "unknown";
        if (e instanceof FirebaseAuthException) {
            code = ((FirebaseAuthException) e).getErrorCode();
        }
        error.add(code);
        error.add(e == null ? null : e.getMessage());
        error.add(null);
        return error;
    }
}
