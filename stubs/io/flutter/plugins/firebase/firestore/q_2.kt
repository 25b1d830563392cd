// Stand-in for the Firestore Flutter plugin's Pigeon FlutterError (obfuscated q_2; not served): an
// error with the code and details the Dart side receives.
package io.flutter.plugins.firebase.firestore

class q_2(val code: String, override val message: String?, val details: Any?) : RuntimeException(message)
