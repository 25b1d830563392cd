// Stand-in for Compose's DelegatingNode (Compose is not served): the node it delegates to.
package androidx.compose.ui.node

open class DelegatingNode(val delegate: Any?)
