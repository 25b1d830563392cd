/*
 * Dimension categories used to tag and filter symbologies in the registry.
 */
package symbology;

public enum Dimension {
    ONE_DIMENSIONAL,
    TWO_DIMENSIONAL,
    POSTAL,
    NONE
}
