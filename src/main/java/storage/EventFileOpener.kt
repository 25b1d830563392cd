/*
 * open returns an EventFile for the path, creating the file first when it is missing unless
 * readOnly is set.
 */
package storage

import events.EventFile
import java.io.File
import java.io.FileNotFoundException

/**
 * Opens an event queue file. defaultsMask is the mask of the defaulted options the caller left
 * out. A readOnly opener opens only a file that exists; otherwise a missing file is created empty.
 */
class EventFileOpener(private val file: File, private val defaultsMask: Int) {
    var readOnly = false

    fun open(): EventFile {
        if (!file.exists()) {
            if (readOnly) throw FileNotFoundException(file.path)
            // createNewFile does not create parent directories, so a missing parent throws
            // IOException.
            file.createNewFile()
        }
        return EventFile(file)
    }
}
