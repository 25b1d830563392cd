// Stand-in for Compose's BackwardsCompatNode (Compose is not served): the modifier element it wraps.
package androidx.compose.ui.node

class BackwardsCompatNode(val element: Any?)
