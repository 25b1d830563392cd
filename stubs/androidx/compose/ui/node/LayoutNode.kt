// Stand-in for Compose's LayoutNode (Compose is not served): its layout direction and density.
package androidx.compose.ui.node

import android.util.LayoutDirection

class LayoutNode(val layoutDirection: Int = LayoutDirection.LTR, val density: Float = 1f)
