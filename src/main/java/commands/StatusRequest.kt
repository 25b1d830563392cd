/*
 * Each constant's byte equals its number, so N2 carries n = 2.
 */
package commands

/** The n of the ESC/POS real-time status request DLE EOT n. */
enum class StatusRequest(val value: Byte) {
    N1(1),
    N2(2),
    N3(3),
    N4(4),
}
