/*
 * Builds ExtensionReceiverValue and TransientReceiverValue over a String type and checks their
 * receiverType, their toString forms and the constructor's argument checks.
 */
package app.reflect.receivers

import app.bridge.ClassDescriptor
import builtins.BuiltIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReceiverValuesTest {
    /**
     * A ClassDescriptor named String with an empty third argument; its defaultType serves as the
     * receiver type throughout.
     */
    private val type = ClassDescriptor("String", BuiltIns(), emptyList()).defaultType

    @Test
    fun receiversDescribeTheirType() {
        val owner = object : G6.p_2 {
            override fun toString() = "fun String.trim()"
        }
        val extension = ExtensionReceiverValue(owner, type)
        assertSame(type, extension.receiverType)
        // The form is the type, then ": Ext {", then the owner's toString, then "}".
        assertEquals("String: Ext {fun String.trim()}", extension.toString())
        assertEquals("{Transient} : String", TransientReceiverValue(type).toString())
    }

    @Test
    fun extensionReceiverRejectsNullTypeAndForeignOwner() {
        val owner = object : G6.p_2 {}
        val e = assertThrows(IllegalArgumentException::class.java) { ExtensionReceiverValue(owner, null) }
        assertEquals(
            "Argument for @NotNull parameter 'receiverType' of " +
                "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/ExtensionReceiver.<init> must not be null",
            e.message,
        )
        // An owner that implements D6.a_2 instead of G6.p_2 fails with a cast error.
        assertThrows(ClassCastException::class.java) { ExtensionReceiverValue(object : D6.a_2 {}, type) }
    }
}
