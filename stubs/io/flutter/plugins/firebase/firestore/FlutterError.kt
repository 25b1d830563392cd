// Stand-in for the Firestore Flutter plugin's Pigeon FlutterError (not served): an
// error with the code and details the Dart side receives.
package io.flutter.plugins.firebase.firestore

class FlutterError(val code: String, override val message: String?, val details: Any?) : RuntimeException(message)
