package callbacks

/** A callback object handed to a library. */
interface Callback
