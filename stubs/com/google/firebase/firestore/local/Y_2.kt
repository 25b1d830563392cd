// Stand-in for Firestore's overlay migration manager (obfuscated Y_2; firebase-firestore is not
// served): a is the SQLite persistence (U_2) it migrates.
package com.google.firebase.firestore.local

class Y_2(@JvmField val a: Any)
