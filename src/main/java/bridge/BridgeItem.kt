/*
 * Implementers choose the identifier, and it may be null.
 */
package bridge

/** An item known by an identifier. */
interface BridgeItem {
    fun identifier(): Any?
}
