/*
 * Filter that enables only the capture symbologies in its list.
 */
package symbology;

import java.util.List;

import filtering.Filter;

public final class SymbologyFilter extends Filter {
    public final List symbologies;

    public SymbologyFilter(List symbologies) {
        this.symbologies = symbologies;
    }
}
