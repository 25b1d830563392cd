package M4

import com.starmicronics.stario10.InterfaceType

/** Star connection settings: [a] the interface type, [b] the target (address or id). (Smallest form; the Star part writes the full one.) */
class a_2 {
    var a: InterfaceType? = null
    var b: String? = null
}
