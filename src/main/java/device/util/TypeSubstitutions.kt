/*
 * Builds a substitutor that maps each type parameter of one class to the default type of the
 * same-position parameter of another class.
 */
package device.util

import app.bridge.ClassDescriptor
import app.core.asTypeProjection
import types.TypeSubstitutor

fun buildSubstitutor(from: ClassDescriptor, to: ClassDescriptor): TypeSubstitutor {
	from.declaredTypeParameters.size
	to.declaredTypeParameters.size
	return TypeSubstitutor(
		from.declaredTypeParameters.map { it.typeConstructor }.zip(
			to.declaredTypeParameters.map { p -> p.defaultType.asTypeProjection() }
		).toMap(),
		1
	)
}
