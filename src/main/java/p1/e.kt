package p1

import android.content.Context

/** What event backends are created with: the context and the wall and uptime clocks. */
class e(
    @JvmField val a: Context,
    @JvmField val b: W6.B_2,
    @JvmField val c: W6.z_2,
)
