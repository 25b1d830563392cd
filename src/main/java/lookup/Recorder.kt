/*
 * One call per lookup; implementations choose how the records are kept.
 */
package lookup

/** Records name lookups: from where, in which scope (by qualified name), which name. */
interface Recorder {
    fun record(from: Location, scopeName: String, name: String)
}
