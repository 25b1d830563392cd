/*
 * Immutable pair of a verification id and its code; the constructor stores both exactly as given,
 * null included.
 */
package io.flutter.plugins.firebase.auth;

/** A phone credential as the Dart side sends it. */
public final class PhoneCredentialData {
    public final String verificationId;
    public final String code;

    public PhoneCredentialData(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
