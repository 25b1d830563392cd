/*
 * Runnable that empties the provider's k while holding the monitor of its b, so the clear never
 * interleaves with other code synchronized on b.
 */
package A

/** Unbinds every use case of a camera provider. */
class l_2(private val provider: b0.e, private val kind: Int) : Runnable {
    override fun run() {
        synchronized(provider.b) {
            provider.k.clear()
        }
    }
}
