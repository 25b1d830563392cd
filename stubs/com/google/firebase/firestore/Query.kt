// Stand-in for Firestore's Query (firebase-firestore is not served): the documents of a collection
// (or of every collection with that id, for a collection group) that equal each filter's value,
// ordered by path, at most limit of them. c runs it.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class Query(
    private val firestore: FirebaseFirestore,
    private val path: String,
    private val collectionGroup: Boolean,
    private val equalities: Map<String, Any?>,
    private val limit: Long?,
) {
    init {
        require(path.isNotEmpty() && path.split('/').size % 2 == 1) { "Invalid collection reference: $path" }
    }

    /**
     * source is ignored here, whereas Firestore reads only the local cache for CACHE and fails a
     * SERVER read while offline.
     */
    fun c(source: Source): Task<QuerySnapshot> {
        val matches = firestore.documents.entries
            .filter { (docPath, data) ->
                val collection = docPath.substringBeforeLast('/')
                val inCollection = if (collectionGroup) collection.substringAfterLast('/') == path else collection == path
                inCollection && equalities.all { (field, value) -> data.containsKey(field) && data[field] == value }
            }
            .sortedBy { it.key }
            .map { DocumentSnapshot(it.key, it.value) }
        return Tasks.forResult(QuerySnapshot(if (limit == null) matches else matches.take(limit.toInt())))
    }
}
