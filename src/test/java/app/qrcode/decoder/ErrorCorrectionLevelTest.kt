/*
 * Checks that ErrorCorrectionLevel.forBits maps the two-bit values 0 to 3 onto M, L, H and Q in
 * that order, and rejects values outside that range, such as 4 or -1, with
 * IllegalArgumentException.
 */
package app.qrcode.decoder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorCorrectionLevelTest {
    @Test
    fun formatBitsMapToLevelsAndOthersAreRejected() {
        assertEquals(
            listOf(ErrorCorrectionLevel.M, ErrorCorrectionLevel.L, ErrorCorrectionLevel.H, ErrorCorrectionLevel.Q),
            (0..3).map { ErrorCorrectionLevel.forBits(it) },
        )
        assertThrows(IllegalArgumentException::class.java) { ErrorCorrectionLevel.forBits(4) }
        assertThrows(IllegalArgumentException::class.java) { ErrorCorrectionLevel.forBits(-1) }
    }
}
