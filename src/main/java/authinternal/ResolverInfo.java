/*
 * Immutable grouping of three values; TaskContinuation reads appName from it to tag the result of
 * a resolved sign-in.
 */
package authinternal;

/** A multi-factor resolver: the app it belongs to, the factor to use and the pending session. */
public final class ResolverInfo {
    public final String appName;
    public final MultiFactorInfo multiFactorInfo;
    public final SessionInfo sessionInfo;

    public ResolverInfo(String appName, MultiFactorInfo multiFactorInfo, SessionInfo sessionInfo) {
        this.appName = appName;
        this.multiFactorInfo = multiFactorInfo;
        this.sessionInfo = sessionInfo;
    }
}
