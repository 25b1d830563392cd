/*
 * Public boxed fields carry the secret's values; nothing sets them, so any may be null.
 */
package io.flutter.plugins.firebase.auth;

/** A TOTP secret as sent to the Dart side. */
public final class AuthSecret {
    public Long period;
    public Long digits;
    public Long deadline;
    public String algorithm;
    public String secretKey;
}
