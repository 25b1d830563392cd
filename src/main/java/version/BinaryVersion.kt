/*
 * Splits integer parts into major, minor, patch and extras, using -1 for absent ones.
 * Compatibility compares only major and minor, with this version as theirs and the argument as
 * ours. Equality also demands the same runtime class, and hashCode mixes the four fields that
 * equals compares.
 */
package version

/**
 * Version made of integer parts; the first three are the major, minor and patch versions.
 *
 * See [isCompatibleWith] for how versions are checked for compatibility.
 */
abstract class BinaryVersion(vararg val versionParts: Int) {
    /**
     * Missing parts default to -1.
     */
    val major = versionParts.getOrNull(0) ?: -1
    /**
     * Version (2) gets minor -1, so their 2 counts as compatible with our 2.0: the majors match
     * and -1 <= 0.
     */
    val minor: Int = versionParts.getOrNull(1) ?: -1
    val patch = versionParts.getOrNull(2) ?: -1

    /**
     * Parts after the third are kept in order.
     */
    val extraParts = if (versionParts.size > 3) versionParts.asList().subList(3, versionParts.size).toList() else emptyList()

    /**
     * Returns `true` if this instance is compatible with [ourVersion].
     */
    fun isCompatibleWith(ourVersion: BinaryVersion): Boolean {
        val (ourMajor, ourMinor) = ourVersion.major to ourVersion.minor
        val (theirMajor, theirMinor) = major to minor

        // The major-0 branch must come first: without it, their 0.3 against our 0.5 would pass the
        // minor test.
        return when {
            // With major version 0, both major and minor versions must match exactly.
            theirMajor == 0 -> ourMajor == 0 && theirMinor == ourMinor
            // Their 1.2 works with our 1.5, but 1.6 does not; their 0.3 works only with our 0.3.
            theirMajor != ourMajor -> false
            else -> theirMinor <= ourMinor
        }
    }

    /**
     * Equal fields are not enough; both must be the same concrete subclass.
     */
    final override fun equals(other: Any?): Boolean =
        other != null &&
        this::class == other::class &&
        other is BinaryVersion &&
        major == other.major && minor == other.minor && patch == other.patch &&
        extraParts == other.extraParts

    /**
     * Each += adds 31 times the running value plus the next field; 1.2.3 with no extras gives 1,
     * 34, 1091, then 34913, since an empty list hashes to 1.
     */
    final override fun hashCode(): Int {
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extraParts.hashCode()
        return result
    }

    /**
     * Printing stops at the first -1, so parts 2, -1, 5 print "2".
     */
    final override fun toString(): String = versionParts.takeWhile { it != -1 }.let { parts ->
        if (parts.isEmpty()) "unknown" else parts.joinToString(".")
    }
}
