package app.qrcode.decoder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
        val context = RuntimeEnvironment.getApplication()
        assertEquals("pos_v2", context.getString(com.zenvezo.pos_v2.R.string.app_name))
    }
}
