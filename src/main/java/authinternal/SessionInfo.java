/*
 * Immutable: the uid is set once at construction.
 */
package authinternal;

/** The pending sign-in that a second factor finishes: the user it signs in. */
public final class SessionInfo {
    public final String uid;

    public SessionInfo(String uid) {
        this.uid = uid;
    }
}
