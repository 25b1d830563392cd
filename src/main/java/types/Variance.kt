/*
 * Each kind carries the keyword it prints; invariant prints nothing.
 */
package types

enum class Variance(val label: String) {
    INVARIANT(""),
    IN_VARIANCE("in"),
    OUT_VARIANCE("out"),
}
