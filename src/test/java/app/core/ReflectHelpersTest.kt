/*
 * Tests a group of reflection and runtime helpers: an annotation proxy built from a method list
 * and a value map, argument-count checks on call targets, scope chaining and intersection, enum
 * and string case helpers, a device check that reads Build fields, and a data-migration runner.
 * Each test builds its own inputs, so the tests share no objects. The scope helper makes anonymous
 * Scope objects whose only behaviour is printing their name, so the expected lists in failures are
 * readable and are compared by identity.
 */
package app.core

import android.os.Build
import calls.CallTarget
import kotlinx.coroutines.runBlocking
import migration.DataMigration
import migration.MigrationApi
import migration.MigrationUpdate
import orientation.Orientation
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import scopes.ChainedScope
import scopes.EmptyScope
import scopes.IntersectionScope
import scopes.Scope
import types.KotlinType

/**
 * Runtime retention lets getAnnotation read Tag by reflection; with a shorter retention it would
 * return null and the not-null assertion in the proxy test would throw.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Tag(val name: String, val ids: IntArray)

/**
 * Holds the values the proxy is built with, name "a" and ids [1, 2], so the real annotation and
 * the proxy should be equal.
 */
@Tag("a", [1, 2])
class Tagged

@RunWith(RobolectricTestRunner::class)
class ReflectHelpersTest {
    /**
     * The object does not override equals, so assertSame and list equality on these scopes compare
     * by identity.
     */
    private fun scope(name: String) = object : Scope {
        override fun toString() = name
    }

    @Test
    fun annotationProxyAnswersValuesEqualityHashAndText() {
        val real = Tagged::class.java.getAnnotation(Tag::class.java)!!
        // The members are listed in declaration order, and the expected text below names them in
        // the same order.
        val methods = listOf(Tag::class.java.getMethod("name"), Tag::class.java.getMethod("ids"))
        // Values are keyed by member name; ids is an IntArray because an int-array annotation
        // member returns int[].
        val proxy = createAnnotationProxy(Tag::class.java, methods, mapOf("name" to "a", "ids" to intArrayOf(1, 2)))
        assertEquals("a", proxy.name)
        assertArrayEquals(intArrayOf(1, 2), proxy.ids)
        // Kotlin hides annotationType behind its own annotation API, so the proxy is cast to the
        // Java interface to call it.
        assertSame(Tag::class.java, (proxy as java.lang.annotation.Annotation).annotationType())
        // Equality is checked both ways: the JDK's own annotation equals calls the member methods
        // on the other object, so the proxy must implement Tag and answer every member.
        assertTrue(proxy == real)
        assertTrue(real == proxy)
        // The hashes must match the JDK annotation's hash, which hashes array members by content.
        assertEquals(real.hashCode(), proxy.hashCode())
        assertEquals("@app.core.Tag(name=a, ids=[1, 2])", proxy.toString())
        // The ids arrays differ in content ([1] against [1, 2]), so equality must compare array
        // values, not only names.
        val other = createAnnotationProxy(Tag::class.java, methods, mapOf("name" to "a", "ids" to intArrayOf(1)))
        assertNotEquals(proxy, other)
        // Comparing with an object that is not an annotation returns false and does not throw.
        assertFalse(proxy.equals("a"))
    }

    @Test
    fun arityCheckAcceptsTheRightCountOnly() {
        // The lambda supplies the parameter types, and arity is the size of that list, here 2.
        val target = CallTarget { listOf(Int::class.java, String::class.java) }
        assertEquals(2, target.arity)
        target.checkArgumentCount(arrayOf(1, "x"))
        // A trailing null still counts as an argument, so three values fail with the message
        // below.
        val e = assertThrows(IllegalArgumentException::class.java) { target.checkArgumentCount(arrayOf(1, "x", null)) }
        assertEquals("Callable expects 2 arguments, but 3 were provided.", e.message)
    }

    @Test
    fun chainedScopesFlattenAndDropEmpties() {
        val (a, b, c) = listOf(scope("a"), scope("b"), scope("c"))
        // Once empty scopes are dropped, nothing remains, so the EmptyScope singleton comes back.
        assertSame(EmptyScope.INSTANCE, chainScopes("none", listOf(EmptyScope.INSTANCE)))
        // A single remaining scope is returned as it is, not wrapped in a chain.
        assertSame(a, chainScopes("one", listOf(EmptyScope.INSTANCE, a)))
        // The nested ChainedScope is flattened: b and c are spliced in at its place, its name
        // "inner" is dropped, and the trailing empty scope is removed.
        val chain = chainScopes("many", listOf(a, ChainedScope("inner", arrayOf(b, c)), EmptyScope.INSTANCE))
        chain as ChainedScope
        assertEquals("many", chain.debugName)
        assertEquals(listOf(a, b, c), chain.scopes.toList())
    }

    @Test
    fun intersectionScopesWrapOnlySeveralTypes() {
        val (a, b) = listOf(scope("a"), scope("b"))
        // Every type shares this constructor, so only their member scopes differ.
        val any = builtins.BuiltIns().nullableAnyType.constructor
        fun type(s: Scope) = KotlinType(any, s)
        assertSame(EmptyScope.INSTANCE, composeTypes("none", listOf(type(EmptyScope.INSTANCE))))
        assertSame(a, composeTypes("one", listOf(type(a), type(EmptyScope.INSTANCE))))
        // Two non-empty member scopes give an IntersectionScope whose worker is a ChainedScope of
        // those scopes in order, named with the given debug name.
        val intersection = composeTypes("many", listOf(type(a), type(b))) as IntersectionScope
        val chain = intersection.workerScope as ChainedScope
        assertEquals("many", chain.debugName)
        assertEquals(listOf(a, b), chain.scopes.toList())
    }

    @Test
    fun orientationAndAsciiCaseNames() {
        assertEquals(
            listOf("PORTRAIT_UP", "PORTRAIT_DOWN", "LANDSCAPE_LEFT", "LANDSCAPE_RIGHT"),
            Orientation.values().map { it.displayName() },
        )
        // Only the first character changes.
        assertEquals("Abc", "abc".upperCaseFirst())
        // A first letter outside ASCII stays as it is.
        assertEquals("über", "über".upperCaseFirst())
        // An empty string comes back unchanged rather than failing on index 0.
        assertEquals("", "".upperCaseFirst())
        // Only ASCII letters are lowered: the "Ä" stays, the "B" becomes "b", and the digit stays.
        assertEquals("Äb1", "ÄB1".lowerCaseAscii())
    }

    @Test
    fun samsungM55xqIsMatchedByMakerAndDevice() {
        ShadowBuild.setManufacturer("samsung")
        // The device string matches in upper case.
        ShadowBuild.setDevice("M55XQ")
        // The property is read again after the device changes, so it is worked out on each access
        // rather than once.
        assertTrue(isSamsungM55xq)
        // A shorter device string that only starts the expected one does not match.
        ShadowBuild.setDevice("m55")
        assertFalse(isSamsungM55xq)
    }

    @Test
    fun migrationRunnerRunsEveryCleanUpAndRethrowsTheFirstFailure() {
        // Records the order of cleanUp calls.
        val cleaned = mutableListOf<String>()
        // shouldMigrate answers applies, migrate appends "+name" to the data, and cleanUp records
        // its name and then throws the given failure, if any.
        fun migration(name: String, applies: Boolean, failure: Exception?) = object : DataMigration {
            override suspend fun shouldMigrate(data: Any?) = applies
            override suspend fun migrate(data: Any?) = "$data+$name"
            override suspend fun cleanUp() {
                cleaned += name
                if (failure != null) throw failure
            }
        }
        var stored: Any? = "v1"
        val api = object : MigrationApi {
            // The transform gets the current value and its result is stored, so each migration
            // sees the output of the one before it.
            override suspend fun updateData(transform: MigrationUpdate): Any? = transform(stored).also { stored = it }
        }
        val first = IllegalStateException("first")
        val second = IllegalArgumentException("second")
        // "a" fails in cleanUp first, "skipped" does not apply, "b" succeeds, and "c" fails
        // second.
        val migrations = listOf(
            migration("a", true, first),
            migration("skipped", false, null),
            migration("b", true, null),
            migration("c", true, second),
        )
        // The runner keeps calling cleanUp after a failure and rethrows the first failure it
        // caught.
        val thrown = assertThrows(IllegalStateException::class.java) {
            runBlocking { runAllCollectingErrors(migrations, api) }
        }
        assertSame(first, thrown)
        // The later failure is attached to the first as a suppressed exception, not lost.
        assertEquals(listOf(second), thrown.suppressed.toList())
        // "skipped" is missing because its shouldMigrate returned false, so it got no cleanUp
        // call.
        assertEquals(listOf("a", "b", "c"), cleaned)
        // Each migration that applied appended its name in list order, and the failures in cleanUp
        // did not undo the stored data.
        assertEquals("v1+a+b+c", stored)
    }
}
