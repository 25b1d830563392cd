package M4

import com.starmicronics.stario10.InterfaceType

/** Star connection settings: a the interface type, b the printer's identifier on it. */
class a_2 {
    var a: InterfaceType = InterfaceType.Lan
    var b: String = ""

    override fun toString() = "{interfaceType: $a, identifier: $b}"
}
