// Stand-in for Compose's DrawModifierNode (Compose is not served): looked up by name only.
package androidx.compose.ui.node

interface DrawModifierNode
