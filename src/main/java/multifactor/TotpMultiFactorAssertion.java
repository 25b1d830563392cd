/*
 * TOTP second factor: it fixes the factor id to "totp", keeps the enrollment id, and oneTimeCode
 * returns the password unchanged.
 */
package multifactor;

public final class TotpMultiFactorAssertion extends MultiFactorAssertion {
    public final String enrollmentId;
    public final String oneTimePassword;

    public TotpMultiFactorAssertion(String enrollmentId, String oneTimePassword) {
        super("totp");
        this.enrollmentId = enrollmentId;
        this.oneTimePassword = oneTimePassword;
    }

    @Override
    public String oneTimeCode() {
        return oneTimePassword;
    }
}
