// Stand-in for the Kotlin runtime's synchronized Lazy (obfuscated a6.e): computes its value once, on
// first read, under a lock.
package a6

class e(private var initializer: (() -> Any?)?) : Lazy<Any?> {
    private var computed: Any? = null

    override val value: Any?
        @Synchronized get() {
            initializer?.let {
                computed = it()
                initializer = null
            }
            return computed
        }

    @Synchronized
    override fun isInitialized(): Boolean = initializer == null
}
