/*
 * Array visitor that keeps the string elements and drops any other value; when e ends the visit,
 * it stores the strings as d1 or d2 of the metadata in holder.payload.
 */
package V6

import app.bridge2.TaggedHolder

/** Reads the strings of metadata array d1 (index 0) or d2 (index 1) into the holder's metadata. */
class c_2(private val holder: TaggedHolder, private val index: Int) : U6.n_2 {
    private val strings = ArrayList<String>()

    override fun c(value: Any?) {
        if (value is String) strings.add(value)
    }

    override fun e() {
        // The payload must already be an f_2 when e runs, or this cast throws ClassCastException.
        val metadata = holder.payload as f_2
        // Any index other than 0 writes d2, not only index 1.
        if (index == 0) metadata.d1 = strings.toTypedArray() else metadata.d2 = strings.toTypedArray()
    }
}
