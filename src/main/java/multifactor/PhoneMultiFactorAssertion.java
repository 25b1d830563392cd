/*
 * Fixes the factor id to "phone" and reports the credential's SMS code as its one-time code; a
 * null credential makes oneTimeCode throw.
 */
package multifactor;

public final class PhoneMultiFactorAssertion extends MultiFactorAssertion {
    public final PhoneCredential credential;

    public PhoneMultiFactorAssertion(PhoneCredential credential) {
        super("phone");
        this.credential = credential;
    }

    @Override
    public String oneTimeCode() {
        return credential.smsCode;
    }
}
