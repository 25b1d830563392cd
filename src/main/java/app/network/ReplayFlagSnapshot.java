/*
 * Immutable pair of booleans, configured and activated, compared by value. equals, hashCode and
 * toString each use both fields.
 */
package app.network;

import format.LogFormat;

public final class ReplayFlagSnapshot {
    public final boolean configured;
    public final boolean activated;

    public ReplayFlagSnapshot(boolean configured, boolean activated) {
        this.configured = configured;
        this.activated = activated;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReplayFlagSnapshot)) {
            return false;
        }
        ReplayFlagSnapshot other = (ReplayFlagSnapshot) obj;
        return this.configured == other.configured && this.activated == other.activated;
    }

    @Override
    public final int hashCode() {
        // Combines the two Boolean hashes as configured * 31 + activated. For example, configured
        // true (1231) and activated false (1237) give 38161 + 1237 = 39398.
        int result = Boolean.hashCode(this.configured) * 31;
        return Boolean.hashCode(this.activated) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SessionReplayLinkedFlagSnapshot(configured=");
        sb.append(this.configured);
        sb.append(", activated=");
        return LogFormat.appendLast(sb, this.activated, ')');
    }
}
