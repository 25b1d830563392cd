// Stand-in for Compose's DrawBackgroundModifier (Compose is not served): a background colour.
package androidx.compose.ui.draw

class DrawBackgroundModifier(val color: Int)
