/*
 * Subclasses pass a fixed factor id ("phone" or "totp") up to here and supply oneTimeCode from
 * their own fields.
 */
package multifactor;

/** A second-factor proof for finishing a sign-in: the factor's id and the one-time code it carries. */
public abstract class MultiFactorAssertion {
    public final String factorId;

    protected MultiFactorAssertion(String factorId) {
        this.factorId = factorId;
    }

    public abstract String oneTimeCode();
}
