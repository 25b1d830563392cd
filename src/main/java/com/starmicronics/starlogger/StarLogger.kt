/*
 * Passes log setup and log messages to native code. Whichever method is called first loads the
 * native library and records this in libraryLoaded, so later calls skip the load.
 */
package com.starmicronics.starlogger

object StarLogger {
    private var libraryLoaded = false

    fun initialize(directoryPath: String) {
        if (!libraryLoaded) {
            System.loadLibrary("StarLogger")
            libraryLoaded = true
        }
        initFromJni(directoryPath)
    }

    fun log(message: String) {
        if (!libraryLoaded) {
            System.loadLibrary("StarLogger")
            libraryLoaded = true
        }
        logFromJni(message)
    }

    private external fun initFromJni(directoryPath: String)
    private external fun logFromJni(message: String)
}
