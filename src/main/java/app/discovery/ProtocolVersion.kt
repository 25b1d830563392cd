/*
 * Each entry's major, minor and patch are sent as one byte each.
 */
package app.discovery

/** The versions of the discovery probe; each is sent, and a printer answers the one it speaks. */
enum class ProtocolVersion(val major: Int, val minor: Int, val patch: Int) {
    V4_0_0(4, 0, 0),
    V1_0_0(1, 0, 0),
}
