/*
 * Checks the number each MemberKind and Modality constant maps to; the numbers run from 0 in the
 * order values() lists the constants, so reordering or inserting constants changes what these maps
 * expect.
 */
package app.diskspace

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberKindModalityTest {
    @Test
    fun eachConstantGivesItsDeclaredNumber() {
        assertEquals(
            mapOf("DECLARATION" to 0, "FAKE_OVERRIDE" to 1, "DELEGATION" to 2, "SYNTHESIZED" to 3),
            MemberKind.values().associate { it.name to it.a() },
        )
        assertEquals(
            mapOf("FINAL" to 0, "OPEN" to 1, "ABSTRACT" to 2, "SEALED" to 3),
            Modality.values().associate { it.name to it.a() },
        )
    }
}
