/*
 * A type constructor for a captured type projection. It is not denotable, has no declaration or
 * parameters, and reports a single supertype taken from the projection. Its builtins come from the
 * projected type's own constructor.
 */
package types.projection

import app.bridge.ClassifierDescriptor
import app.bridge.TypeParameterDescriptor
import builtins.BuiltIns
import supertypes.SupertypeCache
import types.KotlinType
import types.TypeProjection
import types.Variance

class CapturedTypeConstructor(
    private val projection: TypeProjection,
) : TypeConstructor {
    private var supertypeCache: SupertypeCache? = null

    init {
        projection.projectionKind
    }

    override fun isDenotable(): Boolean = false

    override fun getDeclarationDescriptor(): ClassifierDescriptor? = null

    override fun getParameters(): List<TypeParameterDescriptor> = emptyList()

    /**
     * Only an out projection's type serves as the upper bound; in and invariant projections fall
     * back to nullable Any, e.g. out String gives String and in String gives Any?.
     */
    override fun getSupertypes(): Collection<KotlinType> {
        val upperBound =
            if (projection.projectionKind == Variance.OUT_VARIANCE) {
                projection.type
            } else {
                getBuiltIns().nullableAnyType
            }

        return listOf(upperBound)
    }

    override fun getBuiltIns(): BuiltIns = projection.type.constructor.builtIns

    override fun getProjection(): TypeProjection = projection

    override fun toString(): String = "CapturedTypeConstructor($projection)"
}
