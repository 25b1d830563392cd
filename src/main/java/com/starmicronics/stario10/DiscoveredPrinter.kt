package com.starmicronics.stario10

/** A printer found by discovery: the identifier a connection takes and the name it gives. */
data class DiscoveredPrinter(val interfaceType: InterfaceType, val identifier: String, val name: String?)
