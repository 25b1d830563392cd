package scanning;

/**
 * Stand-in for the camera decoder SDK's plug-in types.
 */
public enum PlugInType {
    STOCK,
    AR_STOCK,
    AR
}
