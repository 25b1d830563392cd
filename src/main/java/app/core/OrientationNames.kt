/*
 * Maps each of the four orientation constants to text that equals its constant name.
 */
package app.core

import orientation.Orientation

fun Orientation.displayName(): String = when (this) {
    Orientation.PORTRAIT_UP -> "PORTRAIT_UP"
    Orientation.PORTRAIT_DOWN -> "PORTRAIT_DOWN"
    Orientation.LANDSCAPE_LEFT -> "LANDSCAPE_LEFT"
    Orientation.LANDSCAPE_RIGHT -> "LANDSCAPE_RIGHT"
}
