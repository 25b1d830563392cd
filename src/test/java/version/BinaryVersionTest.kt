/*
 * Asserts how BinaryVersion, seen through two empty subclasses, should judge compatibility, print
 * itself, keep the parts past the third, and compare, with the concrete class counting toward
 * equality.
 */
package version

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BinaryVersionTest {
    private class Version(vararg parts: Int) : BinaryVersion(*parts)

    private class OtherVersion(vararg parts: Int) : BinaryVersion(*parts)

    @Test
    fun versionsCompareAndFormat() {
        /**
         * On one major, a receiver minor at or below the argument's is expected to pass (1.2 with
         * 1.5), while a higher minor or another major fails. Major 0 is stricter: 0.3 accepts 0.3
         * but not 0.4.
         */
        assertTrue(Version(1, 2).isCompatibleWith(Version(1, 5)))
        assertFalse(Version(1, 6).isCompatibleWith(Version(1, 5)))
        assertFalse(Version(2, 0).isCompatibleWith(Version(1, 5)))
        assertTrue(Version(0, 3).isCompatibleWith(Version(0, 3)))
        assertFalse(Version(0, 3).isCompatibleWith(Version(0, 4)))
        assertEquals("1.2.3.4", Version(1, 2, 3, 4).toString())
        /**
         * A negative part is expected to end the text, so 2, -1, 5 prints only 2.
         */
        assertEquals("2", Version(2, -1, 5).toString())
        assertEquals("unknown", Version().toString())
        assertEquals(listOf(4, 5), Version(1, 2, 3, 4, 5).extraParts)
        assertEquals(Version(1, 2, 3), Version(1, 2, 3))
        assertEquals(Version(1, 2, 3).hashCode(), Version(1, 2, 3).hashCode())
        assertNotEquals(Version(1, 2, 3), OtherVersion(1, 2, 3))
        assertNotEquals(Version(1, 2, 3), Version(1, 2, 4))
    }
}
