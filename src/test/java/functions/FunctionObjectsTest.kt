/*
 * Checks that the singleton function objects DeclaresDefaultValueFunction and ElementSelector can
 * be called as plain one-argument functions.
 */
package functions

import bridge.BridgeItem
import descriptors.ValueParameter
import kotlin.functions.DeclaresDefaultValueFunction
import kotlin.functions.ElementSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class FunctionObjectsTest {
    @Test
    fun declaresDefaultValueAndElementSelectorRunAsFunctions() {
        val declares: (Any?) -> Any? = DeclaresDefaultValueFunction.INSTANCE
        // Called as a function, declaresDefaultValue returns the parameter's default-value flag.
        // The name and JVM signature below end in Z, the descriptor for a boolean return.
        assertEquals(true, declares(ValueParameter("x", true)))
        assertEquals(false, declares(ValueParameter("y", false)))
        assertEquals("declaresDefaultValue", DeclaresDefaultValueFunction.INSTANCE.name)
        assertEquals("declaresDefaultValue()Z", DeclaresDefaultValueFunction.INSTANCE.signature)
        // A string argument fails with ClassCastException, so the input is cast to ValueParameter.
        assertThrows(ClassCastException::class.java) { declares("x") }

        val selector: (Any?) -> Any? = ElementSelector.INSTANCE
        val item = object : BridgeItem {
            override fun identifier(): Any = 42
        }
        // The selector returns whatever the bridge item's identifier() gives.
        assertEquals(42, selector(item))
    }
}
