/*
 * Holds a nullable JSON string and a ListResultType, with equality based on both fields.
 */
package storage.codec

internal class StringListLookupResult(
    val jsonEncodedValue: String?,
    val type: ListResultType,
) {
    /**
     * Comparing two-element lists gives field-by-field equality, and hashCode hashes the same
     * list, so equal objects share a hash.
     */
    override fun equals(other: Any?): Boolean =
        if (other !is StringListLookupResult) {
            false
        } else if (this === other) {
            true
        } else {
            listOf(jsonEncodedValue, type) ==
                listOf(other.jsonEncodedValue, other.type)
        }

    override fun hashCode(): Int = listOf(jsonEncodedValue, type).hashCode()

    override fun toString(): String = "StringListResult(jsonEncodedValue=" + jsonEncodedValue + ", type=" + type + ")"
}
