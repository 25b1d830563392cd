package com.starmicronics.stario10

/** Finds the printers reachable through one or more interface types. */
interface DiscoveryManager {
    /** Searches for timeoutMillis and returns the printers found, each once. */
    fun discover(timeoutMillis: Int): List<DiscoveredPrinter>
}
