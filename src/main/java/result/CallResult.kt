package result

typealias CallResult = io.flutter.plugin.common.MethodChannel.Result
