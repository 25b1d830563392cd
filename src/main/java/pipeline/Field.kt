/*
 * valueIn looks the name up in a map document and gives null for any non-map document or absent
 * field; Ordering compares by it, and toProto writes the name as a field reference.
 */
package pipeline

import com.google.firestore.v1.Value

/** A document field by [name]; "__name__" is the document's id. */
data class Field(@JvmField val name: String?) {
    /** The field's value in [document], a map of field values. */
    fun valueIn(document: Any?): Any? = (document as? Map<*, *>)?.get(name)

    fun toProto(): Value = Value.newBuilder().setFieldReferenceValue(name).build()

    companion object {
        const val DOCUMENT_ID = "__name__"

        /** Ascending order of document ids. */
        @JvmStatic
        fun documentIdOrdering(): Ordering = Ordering(Field(DOCUMENT_ID), false)
    }
}
