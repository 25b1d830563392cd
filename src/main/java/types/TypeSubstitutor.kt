package types

import types.projection.TypeConstructor

/**
 * Substitutes types by their constructor through [substitutions]. [defaultsMask] is the
 * default-arguments mask of the call that built it; no argument is left to default.
 */
class TypeSubstitutor(
    private val substitutions: Map<TypeConstructor, TypeProjection>,
    @Suppress("UNUSED_PARAMETER") defaultsMask: Int,
) {
    /** The projection for [type]: its substitution, or the type itself, invariant. */
    fun substitute(type: KotlinType): TypeProjection =
        substitutions[type.constructor] ?: TypeProjection(Variance.INVARIANT, type)
}
