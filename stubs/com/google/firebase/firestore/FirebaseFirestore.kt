// Stand-in for the Firestore client (firebase-firestore is not served): a database holding the
// documents it is given, by path ("orders/1", "users/u1/orders/7").
package com.google.firebase.firestore

class FirebaseFirestore(val documents: Map<String, Map<String, Any?>>)
