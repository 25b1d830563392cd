// Stand-in for Firebase Auth's exception (Google-only, not served): the failure with its error code.
package auth

/** A Firebase Auth failure with its error code (for example ERROR_INTERNAL_SUCCESS_SIGN_OUT). */
class AuthException(val errorCode: String, message: String) : Exception(message)
