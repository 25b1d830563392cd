package L

/** A listener registered on the camera library by [a]. */
class J_2(@JvmField val a: Any?)
