// Stand-in for Firestore's QuerySnapshot (obfuscated l0; firebase-firestore is not served): the
// documents a query read, in order.
package com.google.firebase.firestore

class l0(val documents: List<DocumentSnapshot>)
