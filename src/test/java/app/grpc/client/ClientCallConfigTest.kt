/*
 * Verifies the stub-type call option key: its name is "internal-stub-type", a value set with
 * withOption is read back, and default call options carry no value for it.
 */
package app.grpc.client

import io.grpc.CallOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientCallConfigTest {
    @Test
    fun stubTypeKeyCarriesItsOption() {
        val key = ClientCallConfig.STUB_TYPE_KEY
        assertEquals("internal-stub-type", key.toString())
        assertEquals("BLOCKING", CallOptions.DEFAULT.withOption(key, "BLOCKING").getOption(key))
        assertNull(CallOptions.DEFAULT.getOption(key))
    }
}
