/*
 * Version 4.0.0 gives the eight signature bytes followed by 4, 0 and 0, eleven bytes in all.
 */
package app.discovery

/**
 * The discovery probe: the ASCII signature "STR_BCST", then the protocol version as three bytes
 * (major, minor, patch).
 */
object RequestPackets {
    val SIGNATURE: List<Byte> = "STR_BCST".toByteArray(Charsets.US_ASCII).toList()

    fun build(version: ProtocolVersion): List<Byte> =
        SIGNATURE + listOf(version.major.toByte(), version.minor.toByte(), version.patch.toByte())
}
