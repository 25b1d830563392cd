// Stand-in for Firestore's Source (firebase-firestore is not served): where a read is served from.
package com.google.firebase.firestore

enum class Source { DEFAULT, SERVER, CACHE }
