/*
 * Checks that ThrowableMethods.addSuppressedMethod is non-null here and, when invoked
 * reflectively, attaches the second exception to the first as a suppressed one.
 */
package reflect.throwable

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThrowableMethodsTest {
    @Test
    fun addSuppressedMethodAddsASuppressedException() {
        val primary = IllegalStateException("primary")
        val suppressed = RuntimeException("later")
        ThrowableMethods.addSuppressedMethod!!.invoke(primary, suppressed)
        assertEquals(listOf(suppressed), primary.suppressed.toList())
    }
}
