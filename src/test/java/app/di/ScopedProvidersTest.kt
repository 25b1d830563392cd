/*
 * Tests two caching providers: DoubleCheckProvider, which wraps a ScopedProvider so its factory
 * runs once, and SingletonProvider, which builds its value from a javax.inject.Provider held in
 * its factory field.
 */
package app.di

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScopedProvidersTest {
    @Test
    fun doubleCheckCreatesOnceAndIsNotWrappedTwice() {
        // Counts factory calls, so the single creation can be checked.
        var made = 0
        val provider = DoubleCheckProvider.of(object : ScopedProvider {
            override fun get(): Any = Any().also { made++ }
        })
        val first = provider.get()
        assertSame(first, provider.get())
        assertEquals(1, made)
        // Wrapping an already-wrapped provider returns it as it is.
        assertSame(provider, DoubleCheckProvider.of(provider))
    }

    @Test
    fun reentrantCreationWithAnotherResultIsACircularDependency() {
        lateinit var provider: ScopedProvider
        var depth = 0
        provider = DoubleCheckProvider.of(object : ScopedProvider {
            // The first call enters get again before it has a result; the inner call returns
            // "inner" and the outer call then returns "outer", two different results for one
            // scope, which is rejected.
            override fun get(): Any = if (depth++ == 0) { provider.get(); "outer" } else "inner"
        })
        assertThrows(IllegalStateException::class.java) { provider.get() }
    }

    @Test
    fun singletonProviderReturnsItsValue() {
        var made = 0
        val provider = SingletonProvider()
        // The factory has to be set before the first get.
        provider.factory = javax.inject.Provider { "config".also { made++ } }
        assertEquals("config", provider.get())
        assertEquals("config", provider.get())
        assertEquals(1, made)
    }
}
