// Stand-in for the Firestore Flutter plugin's Pigeon app descriptor, FirestorePigeonFirebaseApp (not served).
package io.flutter.plugins.firebase.firestore

class FirestorePigeonFirebaseApp(@JvmField val a: String)
