/*
 * Immutable holder of three credential strings set once in the constructor; none is checked, so
 * any may be null or empty.
 */
package protocol;

/**
 * The application credentials sent when the reverse client is opened.
 */
public final class AppParams {
    public final String appKey;
    public final String appId;
    public final String developerId;

    public AppParams(String appKey, String appId, String developerId) {
        this.appKey = appKey;
        this.appId = appId;
        this.developerId = developerId;
    }
}
