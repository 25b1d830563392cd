/*
 * Two methods, C and D, each taking one message string.
 */
package app.network

/** A log sink: debug messages (C) and warnings (D). */
interface J_2 {
    fun C(message: String)

    fun D(message: String)
}
