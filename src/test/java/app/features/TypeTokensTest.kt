/*
 * Checks that both type tokens describe the same map type, which Gson uses to parse a JSON object
 * into a string-keyed map; untyped numbers come back as Double, so 3 becomes 3.0.
 */
package app.features

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypeTokensTest {
    @Test
    fun tokensCarryTheMapTypeForGson() {
        val properties: Map<String, Any?> = Gson().fromJson("""{"plan":"pro","seats":3}""", PropertiesMapTypeToken().type)
        assertEquals(mapOf("plan" to "pro", "seats" to 3.0), properties)
        assertEquals(PropertiesMapTypeToken().type, JsonMapTypeToken().type)
    }
}
