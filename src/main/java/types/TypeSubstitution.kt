/*
 * Subclasses must supply get; every other member defaults to a pass-through answer: not empty, not
 * nullable, annotations and the top-level type returned unchanged, and no invariant or out
 * argument reported.
 */
package types

import annotations.Annotations

/**
 * Maps a type to its replacement projection; null leaves the type as it is.
 */
abstract class TypeSubstitution {
    open val isEmpty: Boolean
        get() = false

    open val isNullable: Boolean
        get() = false

    open fun filterAnnotations(annotations: Annotations): Annotations = annotations

    abstract operator fun get(key: KotlinType): TypeProjection?

    open fun hasInvariantOrOutArgument(): Boolean = false

    open fun prepareTopLevelType(
        topLevelType: KotlinType,
        position: Variance,
    ): KotlinType = topLevelType
}
