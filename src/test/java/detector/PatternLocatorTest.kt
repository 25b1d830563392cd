/*
 * Checks PatternLocator.detectCorners on a filled rectangle in an otherwise blank BitMatrix. It
 * also checks that blank or too-small images are rejected with NotFoundException.
 */
package detector

import com.google.zxing.NotFoundException
import com.google.zxing.common.BitMatrix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PatternLocatorTest {
    @Test
    fun findsTheCornersOfADrawnRectangle() {
        val image = BitMatrix(100, 100)
        image.setRegion(30, 40, 40, 20) // x 30..69, y 40..59
        val corners = PatternLocator(image).detectCorners()
        // top-left, bottom-left, top-right, bottom-right, each moved one pixel inward
        val expected = listOf(31f to 41f, 31f to 58f, 68f to 41f, 68f to 58f)
        assertEquals(4, corners.size)
        corners.zip(expected).forEach { (point, want) ->
            assertEquals(want.first, point.x, 1f)
            assertEquals(want.second, point.y, 1f)
        }
    }

    @Test
    fun blankOrTooSmallImageIsNotFound() {
        assertThrows(NotFoundException::class.java) { PatternLocator(BitMatrix(100, 100)).detectCorners() }
        // A 10 by 10 matrix fails in the constructor, before detectCorners is ever called, while
        // the blank 100 by 100 one fails only when the search runs.
        assertThrows(NotFoundException::class.java) { PatternLocator(BitMatrix(10, 10)) }
    }
}
