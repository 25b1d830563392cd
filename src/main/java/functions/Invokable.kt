package functions

/** A one-argument function. */
fun interface Invokable {
    operator fun invoke(arg: Any?): Any?
}
