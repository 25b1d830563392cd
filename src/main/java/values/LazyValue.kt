/*
 * Uses Kotlin's lazy, synchronized by default, so concurrent first calls run the initializer once.
 */
package values

/** A value computed by [initializer] on the first invoke and kept. */
class LazyValue<R>(initializer: () -> R) {
    private val value by lazy(initializer)

    fun invoke(): R = value
}
