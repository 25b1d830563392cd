/*
 * Holds one flag lookup's key, enabled state, variant and payload, with equality and hashing over
 * all four.
 */
package app.features

public class FeatureFlagResult(
    public val key: String,
    public val enabled: Boolean,
    public val variant: String?,
    public val payload: Any?,
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FeatureFlagResult) {
            return false
        }
        return key == other.key && enabled == other.enabled && variant == other.variant && payload == other.payload
    }

    public override fun hashCode(): Int {
        var result = key.hashCode()
        result = result * 31 + enabled.hashCode()
        // A null variant or payload hashes as 0, which matches equals treating two nulls as equal.
        // Payload equality is whatever the payload's own equals defines.
        result = result * 31 + (variant?.hashCode() ?: 0)
        result = result * 31 + (payload?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String =
        "FeatureFlagResult(key='$key', enabled=$enabled, variant=$variant, payload=$payload)"
}
