/*
 * All fields are final; only deadline is a boxed Long and so can be null, unlike the primitive
 * period and digits.
 */
package authinternal;

/** A generated TOTP secret as the service returns it. */
public final class ResultData {
    public final String secretKey;
    public final long period;
    public final long digits;
    public final String algorithm;
    public final Long deadline;

    public ResultData(String secretKey, long period, long digits, String algorithm, Long deadline) {
        this.secretKey = secretKey;
        this.period = period;
        this.digits = digits;
        this.algorithm = algorithm;
        this.deadline = deadline;
    }
}
