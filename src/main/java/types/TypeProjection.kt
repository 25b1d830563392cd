/*
 * Invariant arguments print as the bare type; others put the variance label first, giving for
 * example "out T".
 */
package types

/**
 * A type argument: a type with its projection kind.
 */
class TypeProjection(
    val projectionKind: Variance,
    val type: KotlinType,
) {
    override fun toString(): String =
        if (projectionKind == Variance.INVARIANT) type.toString() else "${projectionKind.label} $type"
}
