// Stand-in for the Firestore Flutter plugin's Pigeon query parameters (obfuscated y_2; not served):
// where holds [field, operator, value] filters, limit the most documents to return.
package io.flutter.plugins.firebase.firestore

class y_2(@JvmField val where: List<List<Any?>>?, @JvmField val limit: Long?)
