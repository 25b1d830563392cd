/*
 * Loads every entry into memory on construction, serves reads from that list, and rewrites the
 * whole file after each removal; close only drops the in-memory copy.
 */
package events

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File

/**
 * The legacy event queue file: a sequence of entries, each a big-endian 4-byte length followed by
 * that many bytes (one JSON event). Changes are written back to the file at once.
 */
class EventFile(private val file: File) {
    private val entries: MutableList<ByteArray> = ArrayList()

    init {
        // A missing file makes construction throw; a clean end of file ends the loop.
        DataInputStream(file.inputStream().buffered()).use { input ->
            while (true) {
                val length = try {
                    input.readInt()
                } catch (e: EOFException) {
                    break
                }
                // A length longer than the remaining bytes makes readFully throw an uncaught
                // EOFException, so construction fails.
                entries.add(ByteArray(length).also { input.readFully(it) })
            }
        }
    }

    val count: Int
        get() = entries.size

    internal fun entry(index: Int): ByteArray = entries[index]

    internal fun remove(index: Int) {
        entries.removeAt(index)
        write()
    }

    /** Removes the oldest entry; throws NoSuchElementException when the file is empty. */
    fun deleteFirst() {
        if (entries.isEmpty()) throw NoSuchElementException()
        remove(0)
    }

    fun close() {
        entries.clear()
    }

    private fun write() {
        // The file is overwritten from scratch; for example, removing entry 0 of three leaves two
        // length-prefixed entries.
        DataOutputStream(file.outputStream().buffered()).use { output ->
            for (entry in entries) {
                output.writeInt(entry.size)
                output.write(entry)
            }
        }
    }
}
