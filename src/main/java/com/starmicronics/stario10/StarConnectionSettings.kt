/*
 * Mutable holder that defaults to Lan and an empty identifier until set, and toString prints both
 * fields.
 */
package com.starmicronics.stario10

/** Star connection settings: the interface type and the printer's identifier on it. */
class StarConnectionSettings {
    var interfaceType: InterfaceType = InterfaceType.Lan
    var identifier: String = ""

    override fun toString() = "{interfaceType: $interfaceType, identifier: $identifier}"
}
