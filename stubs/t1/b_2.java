// Stand-in for the transport scheduler's configuration: a clock and the setting of each priority.
package t1;

import java.util.Map;

public final class b_2 {
    public final w1.a_2 clock;
    public final Map<l1.c_2, c_2> values;

    public b_2(w1.a_2 clock, Map<l1.c_2, c_2> values) {
        this.clock = clock;
        this.values = values;
    }
}
