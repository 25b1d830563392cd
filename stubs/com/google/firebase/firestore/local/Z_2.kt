// Stand-in for Firestore's local documents view (obfuscated Z_2; firebase-firestore is not served):
// l recalculates the overlay of each given document from the user's queued writes and saves it.
package com.google.firebase.firestore.local

import batch.BatchStore

class Z_2(
    private val documents: U_2.RemoteDocuments,
    private val mutations: BatchStore,
    private val overlays: U_2.OverlayCache,
    private val indexManager: U_2.IndexManager,
) {
    fun l(docs: Map<String, String?>) {
        val latest = HashMap<String, Pair<Int, String>>()
        // Batches come oldest first, so a later write to the same path replaces an earlier one.
        for (batch in mutations.allBatches()) {
            for ((path, contents) in batch.writes) {
                if (path in docs) latest[path] = batch.batchId to contents
            }
        }
        for ((path, overlay) in latest) overlays.save(path, overlay.first, overlay.second)
    }
}
