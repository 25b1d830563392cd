// Stand-in for the Firestore Flutter plugin's Pigeon query parameters, PigeonQueryParameters (not served):
// where holds [field, operator, value] filters, limit the most documents to return.
package io.flutter.plugins.firebase.firestore

class PigeonQueryParameters(@JvmField val where: List<List<Any?>>?, @JvmField val limit: Long?)
