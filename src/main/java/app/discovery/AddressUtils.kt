package app.discovery

/** The caller that address helpers log under. */
object AddressUtils
