// Stand-in for the Compose reflection holder of an analytics SDK's session replay (obfuscated h4.d_2;
// Compose is not served): the lazily looked-up Compose node classes and the delegate accessor.
package h4

object d_2 {
    private val delegatingNode = lazy { Class.forName("androidx.compose.ui.node.DelegatingNode") }

    @JvmField
    val d: Any = lazy { Class.forName("androidx.compose.ui.node.BackwardsCompatNode") }

    @JvmField
    val g_2: Any = lazy { Class.forName("androidx.compose.ui.node.LayoutNode") }

    /** DelegatingNode's getDelegate accessor. */
    @JvmStatic
    fun a(): Any = (delegatingNode.value as Class<*>).getMethod("getDelegate")
}
