/*
 * Immutable error code and message; toString gives e.g. ResponseError(5, busy), printing a null
 * message as null.
 */
package protocol;

public final class ResponseError {
    public final int code;
    public final String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final String toString() {
        return "ResponseError(" + code + ", " + message + ")";
    }
}
