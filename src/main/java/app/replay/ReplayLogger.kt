package app.replay

/** Where session replay writes its warnings and errors. */
interface ReplayLogger {
    fun warn(message: String)

    fun error(message: String)
}
