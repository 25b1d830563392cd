/*
 * Wraps another substitution and forwards emptiness, annotation filtering, the argument check and
 * top-level preparation to it. isNullable is fixed to true, and get rebuilds each replacement as a
 * projection through TypeProjectionFactory.
 */
package types.projection

import annotations.Annotations
import app.bridge.TypeParameterDescriptor
import app.core.TypeProjectionFactory
import types.KotlinType
import types.TypeProjection
import types.TypeSubstitution
import types.Variance

internal class DelegatingTypeSubstitution(
    private val delegate: TypeSubstitution,
) : TypeSubstitution() {
    override val isEmpty: Boolean
        get() = delegate.isEmpty

    override val isNullable: Boolean
        get() = true

    override fun filterAnnotations(annotations: Annotations): Annotations = delegate.filterAnnotations(annotations)

    override fun get(key: KotlinType): TypeProjection? {
        // A key the delegate does not map yields null. Otherwise the key's declaration descriptor
        // is passed on only when it is a type parameter, and null is passed in its place for any
        // other classifier.
        val replacement = delegate[key] ?: return null
        return TypeProjectionFactory.createTypeProjection(
            replacement,
            key.constructor.declarationDescriptor as? TypeParameterDescriptor,
        )
    }

    override fun hasInvariantOrOutArgument(): Boolean = delegate.hasInvariantOrOutArgument()

    override fun prepareTopLevelType(
        topLevelType: KotlinType,
        position: Variance,
    ): KotlinType = delegate.prepareTopLevelType(topLevelType, position)
}
