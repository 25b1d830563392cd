package app.device

import app.option.ModelOption
import detection.DetectionResult
import printer.DeviceModel
import printer.Emulation

// Immutable data class for a single device model
data class DeviceProfile(
    val emulation: Emulation,
    val name: String,
    val modelPattern: Pair<String, String?>, // Regex and optional fallback regex for the model name
    val productPattern: Pair<String, String?>? = null, // Regex and optional fallback regex used by matchByModel
    val serialPattern: Pair<String, String?>? = null,
    val hasUsbAccessory: Boolean = false,
    val nameFallbackPattern: Pair<String, String?>? = null,
    val productFallbackPattern: Pair<String, String?>? = null, // Regex and optional fallback regex used by matchByProduct
    val supportsPrinting: Boolean = false,
    val supportsScanning: Boolean = false,
    val supportsHdmi: Boolean = false,
    val supportsAudio: Boolean = false,
    val connectionConfig: ModelOption? = null
) {
    /** The registry's form: five pattern pairs, the option, and the mask of the arguments left at their defaults. */
    constructor(
        emulation: Emulation,
        name: String,
        modelPattern: Pair<String, String?>,
        productPattern: Pair<String, String?>?,
        serialPattern: Pair<String, String?>?,
        nameFallbackPattern: Pair<String, String?>?,
        productFallbackPattern: Pair<String, String?>?,
        connectionConfig: ModelOption?,
        defaults: Int,
    ) : this(
        emulation, name, modelPattern, productPattern, serialPattern, false, nameFallbackPattern,
        productFallbackPattern, connectionConfig = connectionConfig,
    )
}

/**
 * Get the emulation type for this device model.
 * Returns Unknown for models without a profile.
 */
val DeviceModel.emulation: Emulation
    get() = profiles[this]?.emulation ?: Emulation.Unknown

/**
 * Check if this device model supports HDMI/monitor output.
 * Returns false for models without a profile.
 */
val DeviceModel.supportsHdmi: Boolean
    get() = profiles[this]?.supportsHdmi ?: false

/**
 * Check if this device model supports audio features.
 * Returns false for models without a profile.
 */
val DeviceModel.supportsAudio: Boolean
    get() = profiles[this]?.supportsAudio ?: false

// Map of all device profiles indexed by DeviceModel
val profiles: Map<DeviceModel, DeviceProfile>
    get() = ModelRegistry.profilesByModel + mapOf(
        DeviceModel.SM_S230i to DeviceProfile(
            emulation = Emulation.StarPRNT,
            name = "SM_S230i",
            modelPattern = Pair("^SM-S23[0-9]I.*", null),
        ),

        DeviceModel.SK1_4x to DeviceProfile(
            emulation = Emulation.StarPRNT,
            name = "SK1_4X",
            modelPattern = Pair("^SK1-4[0-9].*", null), // SK1-41, etc.
            productFallbackPattern = Pair("^SK1-4[0-9].*", null)
        ),

        DeviceModel.SK5_3x to DeviceProfile(
            emulation = Emulation.StarPRNT,
            name = "SK5_3X",
            modelPattern = Pair("^SK5-3[0-9].*", null), // SK5-33, etc.
            productPattern = Pair("^SK5.*\\(STR-001\\)$", null),
            productFallbackPattern = Pair("^SK5.*", null)
        )
    )


/**
 * Match device model by product field with priority-based matching.
 * Priority order:
 * 1. productPattern regex (highest priority)
 * 2. productPattern fallback regex
 */
internal fun matchByModel(product: String?): DetectionResult {
    // profiles is rebuilt on every read, so one snapshot keeps both passes over the same map.
    // Entries listed in profiles replace registry entries for the same model.
    val profilesMap = profiles
    // The sequence is lazy and firstOrNull stops at the first yield, so every primary regex across
    // all profiles is tried before any fallback, and map order decides which model wins a tie.
    return sequence {
        val realProductName = product

        // A null product yields nothing, so the result is Unknown.
        if (realProductName != null) {
            // Primary patterns have highest priority
            for ((model, profile) in profilesMap) {
                val pattern = profile.productPattern
                // matches needs the whole string to match, e.g. "SK5-33 (STR-001)" hits SK5_3x's
                // primary pattern.
                if (pattern != null && pattern.first.toRegex().matches(realProductName)) {
                    yield(model)
                }
            }
        }

        if (realProductName != null) for ((model, profile) in profilesMap) {
            val fallbackPattern = profile.productPattern
            // Only profiles whose productPattern has a non-null second regex can match in this
            // pass.
            if (fallbackPattern != null && fallbackPattern.second?.toRegex()?.matches(realProductName) == true) {
                yield(model)
            }
        }
    }
        .firstOrNull()
        ?.let { DetectionResult(it, false) }
        ?: DetectionResult(DeviceModel.Unknown, false)
}

/**
 * Match device model by model name with priority-based matching.
 * Priority order:
 * 1. modelPattern regex (highest priority)
 * 2. modelPattern fallback regex
 */
internal fun matchByName(name: String): DetectionResult {
    // Same two-pass order as matchByModel, but over modelPattern, which every profile has.
    val profilesMap = profiles
    return sequence {
        // 1. Check highest priority model patterns
        for ((model, profile) in profilesMap) {
            // For example "SK1-41" matches SK1_4x's "^SK1-4[0-9].*" in this first pass.
            if (profile.modelPattern.first.toRegex().matches(name)) {
                yield(model)
            }
        }

        // 2. Check fallback model patterns
        for ((model, profile) in profilesMap) {
            profile.modelPattern.second?.let { pattern ->
                if (pattern.toRegex().matches(name)) {
                    yield(model)
                }
            }
        }
    }
        .firstOrNull()
        ?.let { DetectionResult(it, false) }
        ?: DetectionResult(DeviceModel.Unknown, false)
}

/**
 * Match device model by USB product name with priority-based matching.
 * Excluded product names are never matched.
 * Priority order:
 * 1. productFallbackPattern regex (highest priority)
 * 2. productFallbackPattern fallback regex
 */
internal fun matchByProduct(product: String?): DetectionResult {
    val profilesMap = profiles
    return sequence {
        // Excluded or null product names skip both passes and always give Unknown.
        if (product != null && product !in ModelRegistry.excludedModelNames) {
            for ((model, profile) in profilesMap) {
                val pattern = profile.productFallbackPattern
                // For example "SK5 Printer" misses SK5_3x's productPattern but matches its
                // "^SK5.*" here.
                if (pattern != null && pattern.first.toRegex().matches(product)) {
                    yield(model)
                }
            }

            for ((model, profile) in profilesMap) {
                val fallback = profile.productFallbackPattern?.second
                if (fallback != null && fallback.toRegex().matches(product)) {
                    yield(model)
                }
            }
        }
    }
        .firstOrNull()
        ?.let { DetectionResult(it, false) }
        ?: DetectionResult(DeviceModel.Unknown, false)
}
