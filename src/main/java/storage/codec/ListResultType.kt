/*
 * Each constant carries a fixed integer code from 0 to 2 in declaration order.
 */
package storage.codec

/** How a stored string list was encoded. */
internal enum class ListResultType(val value: Int) {
    PLATFORM_ENCODED(0),
    JSON_ENCODED(1),
    UNEXPECTED_STRING(2),
}
