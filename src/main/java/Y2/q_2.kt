package Y2

/** Sets a field to the server's time. */
class q_2 private constructor() {
    companion object {
        @JvmField
        val a = q_2()
    }
}
