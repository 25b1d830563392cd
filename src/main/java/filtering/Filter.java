package filtering;

/**
 * A choice of symbologies to enable; see symbology.SymbologyRegistry.filterSymbologies.
 */
public abstract class Filter {
}
