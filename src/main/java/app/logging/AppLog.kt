/*
 * Starts as Logger.ANDROID; the setter lets integrations swap it.
 */
package app.logging

/** The logger the SDK's integrations write to. */
object AppLog {
    @JvmStatic
    var logger: Logger = Logger.ANDROID
}
