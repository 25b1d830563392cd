/*
 * Checks the captured-type parts of type substitution. CapturedTypeConstructor wraps one
 * projection, DelegatingTypeSubstitution turns projected replacements for type parameters into
 * captured types, and buildSubstitutor maps one class's type parameters onto another's by
 * position. All types are built from ClassDescriptor and TypeParameterDescriptor over one shared
 * BuiltIns, whose nullable Any bounds captured projections other than out.
 */
package types.projection

import app.bridge.ClassDescriptor
import app.bridge.TypeParameterDescriptor
import builtins.BuiltIns
import device.util.buildSubstitutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import types.KotlinType
import types.TypeProjection
import types.TypeSubstitution
import types.Variance

@RunWith(RobolectricTestRunner::class)
class TypeSubstitutionTest {
    private val builtIns = BuiltIns()
    private val string = ClassDescriptor("String", builtIns, emptyList()).defaultType

    @Test
    fun capturedConstructorReportsProjectionAndSupertypes() {
        val out = TypeProjection(Variance.OUT_VARIANCE, string)
        val captured = CapturedTypeConstructor(out)
        assertSame(out, captured.getProjection())
        // An out projection's only supertype is its own type, here String.
        assertEquals(listOf(string), captured.getSupertypes().toList())
        assertFalse(captured.isDenotable())
        // The captured constructor isn't denotable, and it prints its projection as out String.
        assertEquals("CapturedTypeConstructor(out String)", captured.toString())
        // Any other projection is bounded by the nullable Any of the type's built-ins.
        val into = CapturedTypeConstructor(TypeProjection(Variance.IN_VARIANCE, string))
        assertEquals(listOf(builtIns.nullableAnyType), into.getSupertypes().toList())
    }

    @Test
    fun capturingSubstitutionCapturesProjectedArgumentsOfTypeParameters() {
        val t = TypeParameterDescriptor("T", builtIns)
        val list = ClassDescriptor("List", builtIns, listOf(t)).defaultType
        val outString = TypeProjection(Variance.OUT_VARIANCE, string)
        // The delegate maps both the parameter T and List itself to out String, so the capturing
        // wrapper's handling of each can be compared.
        val replacements = mapOf(t.typeConstructor to outString, list.constructor to outString)
        val delegate = object : TypeSubstitution() {
            override fun get(key: KotlinType): TypeProjection? = replacements[key.constructor]
        }
        val capturing = DelegatingTypeSubstitution(delegate)

        // For T the wrapper returns an invariant projection of a captured type, and that type's
        // constructor holds the original out String.
        val forParameter = capturing[t.defaultType]!!
        assertEquals(Variance.INVARIANT, forParameter.projectionKind)
        assertSame(outString, forParameter.type.constructor.projection)
        // A type that is no type parameter keeps the replacement; an unmapped one has none.
        assertSame(outString, capturing[list])
        assertNull(capturing[string])
        // The wrapper answers true for isNullable and false for isEmpty.
        assertTrue(capturing.isNullable)
        assertFalse(capturing.isEmpty)
    }

    @Test
    fun mappedSubstitutorPairsTypeParametersByPosition() {
        val e = TypeParameterDescriptor("E", builtIns)
        val t = TypeParameterDescriptor("T", builtIns)
        val extra = TypeParameterDescriptor("X", builtIns)
        // List has two parameters and ArrayList one, so only E, the first, gets a partner.
        val substitutor = buildSubstitutor(
            ClassDescriptor("List", builtIns, listOf(e, extra)),
            ClassDescriptor("ArrayList", builtIns, listOf(t)),
        )
        val substituted = substitutor.substitute(e.defaultType)
        // E is replaced by an invariant projection of T.
        assertEquals(Variance.INVARIANT, substituted.projectionKind)
        assertSame(t.typeConstructor, substituted.type.constructor)
        // The parameter without a partner, and any other type, stay themselves.
        assertSame(extra.typeConstructor, substitutor.substitute(extra.defaultType).type.constructor)
        assertSame(string, substitutor.substitute(string).type)
    }
}
