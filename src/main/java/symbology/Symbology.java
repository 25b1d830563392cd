/*
 * Catalogue entry tying a capture symbology constant to a display label and to the dimension and
 * scanner-model sets it belongs to.
 */
package symbology;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class Symbology {
    public final Set devices;
    public final Set dimensions;
    public final String label;
    public final com.belvomex.capture.seltevio.client.CaptureSymbology captureSymbology;

    public Symbology(com.belvomex.capture.seltevio.client.CaptureSymbology captureSymbology, String ix, String label, EnumSet dimensions, EnumSet devices) {
        this.captureSymbology = captureSymbology;
        this.label = label;
        // Read-only views over the given sets, not copies, so the passed EnumSets back them.
        this.dimensions = Collections.unmodifiableSet(dimensions);
        this.devices = Collections.unmodifiableSet(devices);
    }
}
