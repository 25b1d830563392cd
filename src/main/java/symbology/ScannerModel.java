/*
 * Scanner models a symbology can be marked as supported on.
 */
package symbology;

public enum ScannerModel {
    C820,
    C860
}
