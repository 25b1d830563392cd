package channel

typealias PlatformCall = io.flutter.plugin.common.MethodCall
