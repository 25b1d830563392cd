package detector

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
        val corners = PatternLocator(A3.b_2(image)).detectCorners()
        // top-left, bottom-left, top-right, bottom-right, each moved one pixel inward
        val expected = listOf(31f to 41f, 31f to 58f, 68f to 41f, 68f to 58f)
        assertEquals(4, corners.size)
        corners.zip(expected).forEach { (point, want) ->
            assertEquals(want.first, point.a, 1f)
            assertEquals(want.second, point.b, 1f)
        }
    }

    @Test
    fun blankOrTooSmallImageIsNotFound() {
        assertThrows(w3.h_2::class.java) { PatternLocator(A3.b_2(BitMatrix(100, 100))).detectCorners() }
        assertThrows(w3.h_2::class.java) { PatternLocator(A3.b_2(BitMatrix(10, 10))) }
    }
}
