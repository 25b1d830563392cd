// Stand-in for the Firestore Flutter plugin's Pigeon app descriptor (obfuscated p_2; not served).
package io.flutter.plugins.firebase.firestore

class p_2(@JvmField val a: String)
