/*
 * Keeps an index into the file's entries; hasNext rereads count, so removals are taken into
 * account.
 */
package events

/** Walks the entries of an event file from the oldest; remove() takes out the last one returned. */
class EventFileIterator(private val file: EventFile) : MutableIterator<ByteArray> {
    private var next = 0

    override fun hasNext(): Boolean = next < file.count

    override fun next(): ByteArray {
        if (!hasNext()) throw NoSuchElementException()
        return file.entry(next++)
    }

    override fun remove() {
        check(next > 0)
        // Stepping back leaves the index on the entry that followed the removed one.
        file.remove(--next)
    }
}
