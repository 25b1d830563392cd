package r7

/** A marker type; no members are used. */
interface m_2
