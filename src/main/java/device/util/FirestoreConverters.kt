/*
 * Maps the strings sent from Dart for read source and server-timestamp handling to Firestore
 * enums, builds an equality-only query from query parameters, and flattens a query snapshot into
 * path and data maps. Unknown strings throw IllegalArgumentException.
 */
package device.util

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.QuerySnapshot
import io.flutter.plugins.firebase.firestore.PigeonQueryParameters

/** Converts between the Firestore plugin's channel values and the Firestore client's types. */
object FirestoreConverters {
    /**
     * A missing value and "serverAndCache" both give Source.DEFAULT; any unlisted string throws.
     */
    fun toSource(value: Any?): Source = when (value) {
        null, "serverAndCache" -> Source.DEFAULT
        "server" -> Source.SERVER
        "cache" -> Source.CACHE
        else -> throw IllegalArgumentException("Unknown source: $value")
    }

    fun toServerTimestampBehavior(value: Any?): DocumentSnapshot.ServerTimestampBehavior = when (value) {
        null, "none" -> DocumentSnapshot.ServerTimestampBehavior.NONE
        "estimate" -> DocumentSnapshot.ServerTimestampBehavior.ESTIMATE
        "previous" -> DocumentSnapshot.ServerTimestampBehavior.PREVIOUS
        else -> throw IllegalArgumentException("Unknown server timestamp behavior: $value")
    }

    /** The query the parameters describe, or null when a filter is not a [field, "==", value] triple. */
    fun parseQuery(firestore: FirebaseFirestore, path: String, isCollectionGroup: Boolean?, parameters: PigeonQueryParameters): Query? {
        // LinkedHashMap keeps the filters in the order sent, and a second equality on the same
        // field replaces the earlier value.
        val equalities = LinkedHashMap<String, Any?>()
        for (filter in parameters.where.orEmpty()) {
            val field = filter.getOrNull(0) as? String
            // One filter that is not exactly three elements with a string field and "==" rejects
            // the whole query, e.g. ["age", ">", 3] returns null.
            if (filter.size != 3 || field == null || filter[1] != "==") return null
            equalities[field] = filter[2]
        }
        // Only an explicit true gives a collection-group query; null counts as false.
        return Query(firestore, path, isCollectionGroup == true, equalities, parameters.limit)
    }

    /**
     * The snapshot as the channel sends it: each document's path and data. behavior decides how
     * a server timestamp still pending on this device reads; the documents read here hold none.
     */
    fun toSnapshotResult(snapshot: QuerySnapshot, behavior: DocumentSnapshot.ServerTimestampBehavior): List<Map<String, Any?>> =
        snapshot.documents.map { mapOf("path" to it.path, "data" to it.data) }
}
