package plugins

/** A component registered with a plugin host. */
interface Component
