package holder

/** Holds one value. */
class ValueHolder(@JvmField val value: Any?, @JvmField val kind: Int)
