/*
 * Pairs a catalogue symbology with whether the current filter enables it.
 */
package symbology;

public final class SymbologyOption {
    public final Symbology symbology;
    public final boolean enabled;

    public SymbologyOption(Symbology symbology, boolean enabled) {
        this.symbology = symbology;
        this.enabled = enabled;
    }
}
