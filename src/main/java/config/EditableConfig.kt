/*
 * Adds writes to ReadableOptions, with insert leaving the choice of priority to the
 * implementation.
 */
package config

/** A configuration that can be changed. */
interface EditableConfig : ReadableOptions {
    fun insert(option: Option<*>, value: Any?)

    fun insertWithPriority(option: Option<*>, priority: Priority, value: Any?)
}
