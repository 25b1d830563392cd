package app.bridge

/** Four values handed together to a callback. */
class DispatchHolder(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int)
