/*
 * Filter marker that leaves every listed symbology enabled in the registry.
 */
package symbology;

import filtering.Filter;

public final class NoFilter extends Filter {
    public NoFilter() {
    }
}
