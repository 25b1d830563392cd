/*
 * Picks an enum value: one fixed choice in single-choice mode, otherwise a random supported value
 * other than provided, or null when none remain.
 */
package device.util

fun pickEnumValue(
	supportedValues: Set<Enum<*>>,
	preferredValue: Enum<*>,
	fallbackValue: Enum<*>,
	provided: Enum<*>?,
	chooseOneValue: Boolean,
): Any? {
	return if (chooseOneValue) {
		val supported = when {
			preferredValue in supportedValues -> preferredValue
			fallbackValue in supportedValues -> fallbackValue
			else -> null
		}

		when {
			// A provided fallback is rejected when the preferred value is supported.
			supported == preferredValue && provided == fallbackValue -> null
			provided != null -> provided
			else -> supported
		}
	} else {
		val candidates = if (provided != null) (supportedValues - provided).toSet() else supportedValues
		candidates.randomOrNull()
	}
}
