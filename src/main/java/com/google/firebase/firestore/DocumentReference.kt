package com.google.firebase.firestore

import com.google.firebase.firestore.model.DatabaseId

/** A reference to the document at path [a] of the database of [b]. */
class DocumentReference(@JvmField val a: String, @JvmField val b: Database) {
    /** The database a reference belongs to: [c]. */
    class Database(@JvmField val c: DatabaseId)
}
