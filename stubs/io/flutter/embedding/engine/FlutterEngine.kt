// Stand-in for the Flutter engine (not served): holds the messenger that the channels use.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor

/**
 * Needs no context and starts no native engine, unlike Flutter's.
 */
class FlutterEngine {
    val dartExecutor = DartExecutor()
}
