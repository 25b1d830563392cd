/*
 * The private constructor means instances come only from of(), which stores both strings
 * unchanged; PhoneMultiFactorAssertion reads smsCode as its one-time code.
 */
package multifactor;

/** A phone verification id with the code that was sent for it. */
public final class PhoneCredential {
    public final String verificationId;
    public final String smsCode;

    private PhoneCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public static PhoneCredential of(String verificationId, String smsCode) {
        return new PhoneCredential(verificationId, smsCode);
    }
}
