/*
 * Wraps types as invariant type arguments and captures projected ones: createTypeProjection builds
 * its result with asTypeProjection, so every captured argument comes out invariant.
 */
package app.core

import app.bridge.TypeParameterDescriptor
import types.KotlinType
import types.TypeProjection
import types.Variance
import types.projection.CapturedTypeConstructor

/** The type as an invariant argument. */
fun KotlinType.asTypeProjection(): TypeProjection = TypeProjection(Variance.INVARIANT, this)

object TypeProjectionFactory {
    /**
     * A projected argument for a type parameter is captured: it becomes an invariant argument
     * whose type's constructor is a [CapturedTypeConstructor] of the projection. Invariant
     * arguments, and arguments for no type parameter, stay as they are.
     */
    @JvmStatic
    fun createTypeProjection(
        projection: TypeProjection,
        parameter: TypeParameterDescriptor?,
    ): TypeProjection? {
        if (parameter == null || projection.projectionKind == Variance.INVARIANT) return projection
        // The whole projection, variance included, is kept inside the captured constructor; the
        // returned argument itself is always invariant.
        return KotlinType(CapturedTypeConstructor(projection)).asTypeProjection()
    }
}
