/*
 * Plain enum that carries no codes, with ordinals following declaration order.
 */
package com.starmicronics.stario10.starxpandcommand.printer

/** The cut a StarXpand Action.Cut asks for. */
enum class CutType {
    Full,
    Partial,
    FullDirect,
    PartialDirect,
    TearOff,
}
