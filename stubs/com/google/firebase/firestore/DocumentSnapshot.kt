// Stand-in for Firestore's DocumentSnapshot (firebase-firestore is not served): a document's path and
// data as read.
package com.google.firebase.firestore

class DocumentSnapshot(val path: String, val data: Map<String, Any?>) {
    /** How a server timestamp still pending on this device reads. */
    enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }
}
