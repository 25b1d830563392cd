package L

/** A configuration. */
class V_2
