/*
 * Part is a fun interface, so a lambda returning the key is enough.
 */
package pipeline

/** Stages grouped under keys: [parts] each name their key. */
class StageGroup(@JvmField val parts: List<Part>) {
    fun interface Part {
        fun key(): Any
    }
}
