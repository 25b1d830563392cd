/*
 * A fun interface, so a lambda can serve as the consumer.
 */
package callbacks

/** Takes values. */
fun interface ValueConsumer<T> {
    fun accept(value: T)
}
