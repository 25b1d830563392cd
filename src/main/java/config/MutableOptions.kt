/*
 * Adds insertion to ImmutableOptions, so reads see the strongest priority written so far. Each
 * insert lands under its own priority and replaces any earlier value there.
 */
package config

import java.util.EnumMap

/**
 * Option values that can be added to. A value is kept per priority; two different values that are
 * both required, or both always-override, conflict.
 */
class MutableOptions private constructor() : ImmutableOptions(LinkedHashMap()), EditableConfig {
    /** Inserts [value] as an optional value. */
    override fun insert(option: Option<*>, value: Any?) = insertWithPriority(option, Priority.OPTIONAL, value)

    override fun insertWithPriority(option: Option<*>, priority: Priority, value: Any?) {
        val byPriority = values.getOrPut(option) { EnumMap(Priority::class.java) }
        if (byPriority.isNotEmpty()) {
            val strongest = byPriority.keys.first()
            val current = byPriority[strongest]
            // Throws only when the new priority equals the strongest one present, is not OPTIONAL,
            // and the values differ by equals. For example, REQUIRED 5 followed by REQUIRED 6
            // fails, OPTIONAL 6 is stored beneath, and ALWAYS_OVERRIDE 6 takes over.
            if (current != value && strongest == priority && priority != Priority.OPTIONAL) {
                throw IllegalArgumentException(
                    "Option values conflicts: ${option.id}, existing value ($strongest)=$current, conflicting ($priority)=$value",
                )
            }
        }
        byPriority[priority] = value
    }

    companion object {
        @JvmStatic
        fun create(): MutableOptions = MutableOptions()
    }
}
