package detection

import printer.DeviceModel

/** A model found by the registry's matchers. */
data class DetectionResult(val model: DeviceModel, val fallback: Boolean)
