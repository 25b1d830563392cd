package z

/** Closes a camera; runs ahead of the other requests. */
class G1_2(@JvmField val a: VirtualCamera) : B0_2()
