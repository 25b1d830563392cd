// Stand-in for the Firestore Flutter plugin's Pigeon get options, PigeonGetOptions (not served): a is
// the source ("serverAndCache", "server", "cache"), b the server-timestamp behaviour ("none",
// "estimate", "previous").
package io.flutter.plugins.firebase.firestore

class PigeonGetOptions(@JvmField val a: Any?, @JvmField val b: Any?)
