package log

/** The logger whose stack frames captureCaller skips to find the calling frame. */
object Logger
