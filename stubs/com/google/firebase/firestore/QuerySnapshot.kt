// Stand-in for Firestore's QuerySnapshot (firebase-firestore is not served): the
// documents a query read, in order.
package com.google.firebase.firestore

class QuerySnapshot(val documents: List<DocumentSnapshot>)
