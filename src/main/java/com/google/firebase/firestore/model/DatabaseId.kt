package com.google.firebase.firestore.model

/** A database: project [a] and database name [b]. */
data class DatabaseId(@JvmField val a: String, @JvmField val b: String)
