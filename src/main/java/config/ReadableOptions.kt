/*
 * Read contract implemented by ImmutableOptions, where priorityOf and retrieve throw
 * IllegalArgumentException for options that do not exist.
 */
package config

/** Options that can be read: each option's value is the one at its strongest priority. */
interface ReadableOptions {
    fun options(): Set<Option<*>>

    fun priorityOf(option: Option<*>): Priority

    fun <T> retrieve(option: Option<T>): T?

    fun retrieveOrDefault(option: Option<*>, default: Any?): Any?
}
