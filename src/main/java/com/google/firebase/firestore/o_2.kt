package com.google.firebase.firestore

/** A reference to the document at path [a] of the database of [b]. */
class o_2(@JvmField val a: String, @JvmField val b: Database) {
    /** The database a reference belongs to: [c]. */
    class Database(@JvmField val c: X2.f_2)
}
