/*
 * Stores each option's values in an EnumMap keyed by Priority, inside an insertion-ordered map. An
 * EnumMap iterates in declaration order, so keys.first() is always the strongest priority present,
 * and every read returns that priority's value.
 */
package config

import java.util.EnumMap

/** A fixed set of option values, each kept by priority. */
open class ImmutableOptions internal constructor(
    protected val values: LinkedHashMap<Option<*>, EnumMap<Priority, Any?>>,
) : ReadableOptions {
    override fun options(): Set<Option<*>> = values.keys

    override fun priorityOf(option: Option<*>): Priority =
        values[option]?.keys?.first() ?: throw IllegalArgumentException("Option does not exist: ${option.id}")

    @Suppress("UNCHECKED_CAST")
    override fun <T> retrieve(option: Option<T>): T? {
        val byPriority = values[option] ?: throw IllegalArgumentException("Option does not exist: ${option.id}")
        // With {REQUIRED: 5, OPTIONAL: 7}, retrieve gives 5, and an option that is missing throws
        // instead of returning null.
        return byPriority.values.first() as T?
    }

    /**
     * Falls back to default both when the option is absent and when its strongest value is null.
     */
    override fun retrieveOrDefault(option: Option<*>, default: Any?): Any? =
        values[option]?.values?.first() ?: default

    companion object {
        @JvmStatic
        fun copyOf(options: ReadableOptions): ImmutableOptions {
            val copy = LinkedHashMap<Option<*>, EnumMap<Priority, Any?>>()
            for (option in options.options()) {
                // A source that is an ImmutableOptions keeps every priority, while any other
                // ReadableOptions contributes only its strongest priority and value.
                val source = (options as? ImmutableOptions)?.values?.get(option)
                copy[option] = if (source != null) EnumMap(source) else
                    EnumMap<Priority, Any?>(Priority::class.java).apply { put(options.priorityOf(option), options.retrieve(option)) }
            }
            return ImmutableOptions(copy)
        }
    }
}
