package z

/** Opens virtual camera [a], sharing the cameras with ids [b]. */
class J1_2(
    @JvmField val a: VirtualCamera,
    @JvmField val b: List<String>,
) : B0_2()
