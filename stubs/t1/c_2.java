// Stand-in for the transport scheduler's per-priority setting: base delay, maximum delay, conditions.
package t1;

import java.util.Set;

public final class c_2 {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<e> flags;

    public c_2(long delta, long maxAllowedDelay, Set<e> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
