package Y1

/** Internal assertions. */
object h7_2 {
    @JvmStatic
    fun b(message: String, condition: Boolean) {
        if (!condition) throw AssertionError("INTERNAL ASSERTION FAILED: $message")
    }

    @JvmStatic
    fun a(format: String, vararg args: Any?): AssertionError =
        throw AssertionError("INTERNAL ASSERTION FAILED: " + String.format(format, *args))
}
